package com.lanlevia.xbehavior.sdk;

import java.lang.reflect.Field;

/**
 * A user action the SDK knows: a click, an input field or a submit. The name sent in events is
 * the constant's name in lower case (LOGIN_USER_ID -> "login_user_id").
 */
public abstract class ActionName {
    private final String name;

    ActionName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Finds the known action with this name, ignoring case (as web pages send them).
     */
    public static ActionName valueOf(String name) {
        for (Class<?> holder : new Class<?>[]{Click.class, Input.class, Submit.class}) {
            for (Field field : holder.getFields()) {
                try {
                    ActionName action = (ActionName) field.get(null);
                    if (action.getName().equalsIgnoreCase(name)) {
                        return action;
                    }
                } catch (IllegalAccessException e) {
                    // the holders' fields are public
                }
            }
        }
        throw new IllegalArgumentException("Unknown action name '" + name + "'");
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Click {
        public static final ClickActionName REGISTER_GET_VERIFY_CODE = new ClickActionName("register_get_verify_code");
        public static final ClickActionName LOGIN_FORGET_PASSWORD = new ClickActionName("login_forget_password");
        public static final ClickActionName VERIFY_ID_PIC_FRNT = new ClickActionName("verify_id_pic_frnt");
        public static final ClickActionName VERIFY_ID_PIC_BAK = new ClickActionName("verify_id_pic_bak");
    }

    public static class Input {
        public static final InputActionName REGISTER_USER_ID = new InputActionName("register_user_id");
        public static final InputActionName REGISTER_PASSWORD = new InputActionName("register_password");
        public static final InputActionName REGISTER_VERIFY_CODE = new InputActionName("register_verify_code");
        public static final InputActionName LOGIN_USER_ID = new InputActionName("login_user_id");
        public static final InputActionName LOGIN_PASSWORD = new InputActionName("login_password");
        public static final InputActionName VERIFY_ID_NAME = new InputActionName("verify_id_name");
        public static final InputActionName VERIFY_ID_IDENTITY = new InputActionName("verify_id_identity");
        public static final InputActionName OPERATOR_MOBILE_NUMBER = new InputActionName("operator_mobile_number");
        public static final InputActionName OPERATOR_SERVICE_PASSWORD = new InputActionName("operator_service_password");
        public static final InputActionName BIND_DEBIT_CARD_NAME = new InputActionName("bind_debit_card_name");
        public static final InputActionName BIND_DEBIT_CARD_NUMBER = new InputActionName("bind_debit_card_number");
        public static final InputActionName BIND_DEBIT_CARD_CONTACT_PHONE = new InputActionName("bind_debit_card_contact_phone");
        public static final InputActionName BIND_CREDIT_CARD_NAME = new InputActionName("bind_credit_card_name");
        public static final InputActionName BIND_CREDIT_CARD_NUMBER = new InputActionName("bind_credit_card_number");
        public static final InputActionName BIND_CREDIT_CARD_CONTACT_PHONE = new InputActionName("bind_credit_card_contact_phone");
        public static final InputActionName PERSONAL_HOME_ADDRESS = new InputActionName("personal_home_address");
        public static final InputActionName PERSONAL_HOME_PHONE = new InputActionName("personal_home_phone");
        public static final InputActionName PERSONAL_COMPANY_NAME = new InputActionName("personal_company_name");
        public static final InputActionName PERSONAL_COMPANY_ADDRESS = new InputActionName("personal_company_address");
        public static final InputActionName PERSONAL_COMPANY_PHONE = new InputActionName("personal_company_phone");
        public static final InputActionName CONTACT_INFO_CONTACT_1_NAME = new InputActionName("contact_info_contact_1_name");
        public static final InputActionName CONTACT_INFO_CONTACT_1_PHONE = new InputActionName("contact_info_contact_1_phone");
        public static final InputActionName CONTACT_INFO_CONTACT_1_RELATION = new InputActionName("contact_info_contact_1_relation");
        public static final InputActionName CONTACT_INFO_CONTACT_2_NAME = new InputActionName("contact_info_contact_2_name");
        public static final InputActionName CONTACT_INFO_CONTACT_2_PHONE = new InputActionName("contact_info_contact_2_phone");
        public static final InputActionName CONTACT_INFO_CONTACT_2_RELATION = new InputActionName("contact_info_contact_2_relation");
        public static final InputActionName LOAN_SUBMISSION_AMOUNT = new InputActionName("loan_submission_amount");
    }

    public static class Submit {
        public static final SubmitActionName REGISTER = new SubmitActionName("register");
        public static final SubmitActionName LOGIN = new SubmitActionName("login");
        public static final SubmitActionName VERIFY_ID = new SubmitActionName("verify_id");
        public static final SubmitActionName OPERATOR = new SubmitActionName("operator");
        public static final SubmitActionName BIND_DEBIT_CARD = new SubmitActionName("bind_debit_card");
        public static final SubmitActionName BIND_CREDIT_CARD = new SubmitActionName("bind_credit_card");
        public static final SubmitActionName PERSONAL_HOME_INFO = new SubmitActionName("personal_home_info");
        public static final SubmitActionName PERSONAL_COMPANY_INFO = new SubmitActionName("personal_company_info");
        public static final SubmitActionName CONTACT_INFO_SAVE_CONTACTS = new SubmitActionName("contact_info_save_contacts");
        public static final SubmitActionName LOAN_SUBMISSION = new SubmitActionName("loan_submission");
        public static final SubmitActionName BIOMETRIC_AUTH = new SubmitActionName("biometric_auth");
    }
}
