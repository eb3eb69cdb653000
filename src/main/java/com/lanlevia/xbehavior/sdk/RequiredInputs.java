/*
 * Static table giving, for each submit action, the input fields that belong to it, stored as the
 * inputs' string names. The table is filled once when the class loads and is only read afterwards,
 * through getRequiredInputs.
 */
package com.lanlevia.xbehavior.sdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RequiredInputs {
    /**
     * Raw map from a submit action to a HashSet of input names.
     */
    private static Map requiredInputs = new HashMap();

    static {
        requiredInputs.put(ActionName.Submit.REGISTER,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.REGISTER_USER_ID.getName(),
                ActionName.Input.REGISTER_PASSWORD.getName(),
                ActionName.Input.REGISTER_VERIFY_CODE.getName()
            )));

        requiredInputs.put(ActionName.Submit.LOGIN,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.LOGIN_USER_ID.getName(),
                ActionName.Input.LOGIN_PASSWORD.getName()
            )));

        requiredInputs.put(ActionName.Submit.VERIFY_ID,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.VERIFY_ID_NAME.getName(),
                ActionName.Input.VERIFY_ID_IDENTITY.getName()
            )));

        requiredInputs.put(ActionName.Submit.OPERATOR,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.OPERATOR_MOBILE_NUMBER.getName(),
                ActionName.Input.OPERATOR_SERVICE_PASSWORD.getName()
            )));

        requiredInputs.put(ActionName.Submit.BIND_DEBIT_CARD,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.BIND_DEBIT_CARD_NAME.getName(),
                ActionName.Input.BIND_DEBIT_CARD_NUMBER.getName(),
                ActionName.Input.BIND_DEBIT_CARD_CONTACT_PHONE.getName()
            )));

        requiredInputs.put(ActionName.Submit.BIND_CREDIT_CARD,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.BIND_CREDIT_CARD_NAME.getName(),
                ActionName.Input.BIND_CREDIT_CARD_NUMBER.getName(),
                ActionName.Input.BIND_CREDIT_CARD_CONTACT_PHONE.getName()
            )));

        requiredInputs.put(ActionName.Submit.PERSONAL_HOME_INFO,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.PERSONAL_HOME_ADDRESS.getName(),
                ActionName.Input.PERSONAL_HOME_PHONE.getName()
            )));

        requiredInputs.put(ActionName.Submit.PERSONAL_COMPANY_INFO,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.PERSONAL_COMPANY_NAME.getName(),
                ActionName.Input.PERSONAL_COMPANY_ADDRESS.getName(),
                ActionName.Input.PERSONAL_COMPANY_PHONE.getName()
            )));

        // The contacts submit requires six inputs: the name, phone and relation for each of two
        // contacts.
        requiredInputs.put(ActionName.Submit.CONTACT_INFO_SAVE_CONTACTS,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.CONTACT_INFO_CONTACT_1_NAME.getName(),
                ActionName.Input.CONTACT_INFO_CONTACT_1_PHONE.getName(),
                ActionName.Input.CONTACT_INFO_CONTACT_1_RELATION.getName(),
                ActionName.Input.CONTACT_INFO_CONTACT_2_NAME.getName(),
                ActionName.Input.CONTACT_INFO_CONTACT_2_PHONE.getName(),
                ActionName.Input.CONTACT_INFO_CONTACT_2_RELATION.getName()
            )));

        // The loan submission needs only the amount input.
        requiredInputs.put(ActionName.Submit.LOAN_SUBMISSION,
            new HashSet<String>(Arrays.asList(
                ActionName.Input.LOAN_SUBMISSION_AMOUNT.getName()
            )));
    }

    /**
     * Returns the stored set itself, not a copy, so a caller that modifies it changes the table
     * for every later lookup. An action with no entry returns null.
     */
    public static Set getRequiredInputs(ActionName action) {
        return (Set) requiredInputs.get(action);
    }
}
