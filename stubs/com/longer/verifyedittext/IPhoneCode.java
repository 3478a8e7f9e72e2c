/*
 * Stand-in for com.longer.verifyedittext.IPhoneCode, which no registry here serves (public here:
 * the app names its listener type).
 */
package com.longer.verifyedittext;

public interface IPhoneCode {

    interface OnVCodeInputListener {
        void vCodeComplete(String verificationCode);

        void vCodeIncomplete(String verificationCode);
    }

    void setText(String text);

    void setOnVCodeCompleteListener(OnVCodeInputListener listener);
}
