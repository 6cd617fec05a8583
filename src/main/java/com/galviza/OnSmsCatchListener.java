/*
 * Callback that receives the text of a caught SMS message.
 */
package com.galviza;

/*SMS Listener*/

public interface OnSmsCatchListener<T> {
    void onSmsCatch(String smsData);
}
