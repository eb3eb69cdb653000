/*
 * Identifies a page for page-enter and page-exit tracking by a name string. Known pages are fixed
 * constants whose name is the lower-case form of an internal enum constant. Any other string
 * becomes a custom page and is kept exactly as given. Comparison and printing use only that name
 * string.
 */
package com.lanlevia.xbehavior.sdk;

import android.util.Log;

public class PageName {

    private String name;

    private PageName(String pageName, boolean isKnown) {
        if (pageName == null) {
            Log.e("LanleVia", "Invalid page name.");
        } else {
            this.name = pageName;
            if (!isKnown) {
                String customName = "x-" + pageName;
            }
        }
    }

    public PageName(String pageName) {
        this(pageName, false);
    }

    private PageName(KnownPage page) {
        this(page.toString(), true);
    }

    /**
     * Matches case-insensitively: "Login" becomes the known page named "login", while "Checkout"
     * is kept as "Checkout". A null name fails the lookup and produces a page with a null name
     * after an error log.
     */
    public static PageName valueOf(String name) {
        try {
            KnownPage page = KnownPage.valueOf(name.toUpperCase());
            return new PageName(page);
        } catch (Exception e) {
            return new PageName(name, false);
        }
    }

    /**
     * Compares names only, so a custom page created from "login" equals the known LOGIN page.
     */
    public boolean equals(PageName another) {
        return name.equals(another.getName());
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    private enum KnownPage{
        REGISTER,
        LOGIN,
        ID_VERIFY,
        OPERATOR,
        BIOMETRIC_AUTH,
        BIND_DEBIT_CARD,
        BIND_CREDIT_CARD,
        PERSONAL_INFO,
        CONTACTS_INFO,
        LOAN_INDEX,
        LOAN_SUBMISSION;

        @Override
        public String toString() {
            // Lower-cases the constant name, so this method, not name(), sets the stored page
            // name.
            return name().toLowerCase();
        }
    };

    public static final PageName REGISTER = new PageName(KnownPage.REGISTER);
    public static final PageName LOGIN = new PageName(KnownPage.LOGIN);
    public static final PageName ID_VERIFY = new PageName(KnownPage.ID_VERIFY);
    public static final PageName OPERATOR = new PageName(KnownPage.OPERATOR);
    public static final PageName BIOMETRIC_AUTH = new PageName(KnownPage.BIOMETRIC_AUTH);
    public static final PageName BIND_DEBIT_CARD = new PageName(KnownPage.BIND_DEBIT_CARD);
    public static final PageName BIND_CREDIT_CARD = new PageName(KnownPage.BIND_CREDIT_CARD);
    public static final PageName PERSONAL_INFO = new PageName(KnownPage.PERSONAL_INFO);
    public static final PageName CONTACTS_INFO = new PageName(KnownPage.CONTACTS_INFO);
    public static final PageName LOAN_INDEX = new PageName(KnownPage.LOAN_INDEX);
    public static final PageName LOAN_SUBMISSION = new PageName(KnownPage.LOAN_SUBMISSION);
}
