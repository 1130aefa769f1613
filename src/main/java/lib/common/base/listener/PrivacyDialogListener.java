/*
 * Four callbacks with no arguments and no result; what each choice does is left entirely to the
 * implementer.
 */
package lib.common.base.listener;

/**
 * Choices of the privacy dialog: agree, disagree, or open the user agreement or privacy policy.
 */
public interface PrivacyDialogListener {

    void onAgree();

    void onDisagree();

    void protocolClick();

    void privacyClick();
}
