/*
 * Drives the phone-change flow through the UI host: openPhone signs up a fresh user for the given
 * number, opens the profile's Phone number screen and starts the change. Each test then types
 * codes into the verification view. The success test must pass both codes in order, the old
 * number's first and then the new one's, and it ends on the profile row. The refusal test checks
 * that the screen stays on the old number's code step.
 */
package com.rensavio.feature_devicesetting.view;

import com.rensavio.host.Await;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.host.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Changing the phone number: the code sent to the old number, the new number, the code sent
 * to it; the profile then shows the new number. A wrong code is refused and the number stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneModifyActivityTest {

    private static Host openPhone(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        host.tap("llMine");
        host.tap("rlUserInfo");
        // Waits until the profile row shows the signed-up number, so the profile has loaded before
        // its Phone number card is tapped.
        Await.text(host, "tvRightValue AppCompatTextView \"" + phone + "\"");
        host.tap("Phone number");
        Await.screen(host, PhoneModifyActivity.class);
        host.tap("tvChangePhone");
        return host;
    }

    @Test
    public void numberChangesAfterBothCodes() throws Exception {
        Host host = openPhone("13690009006");

        host.type("viewMobileVerify", StandIns.sms("13690009006"));
        Await.text(host, "tvNext AppCompatTextView");
        host.type("etMobile", "13690009106");
        host.tap("tvNext");
        host.type("viewMobileVerify", StandIns.sms("13690009106"));
        Await.text(host, "Phone number changed");
        Await.text(host, "tvRightValue AppCompatTextView \"13690009106\"");
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Host host = openPhone("13690009007");
        String code = StandIns.sms("13690009007");
        // Swaps only the first digit, to 0 if it was 9 and to 9 otherwise, so the code always
        // differs yet keeps its length; for example, 4821 becomes 9821.
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);

        host.type("viewMobileVerify", wrong);
        Await.text(host, "Wrong verification code");
        // The masked old number shows the screen is still waiting for that number's code.
        assertTrue(host.screen().contains("Code sent to 136****9007"));
        host.back();
        Await.text(host, "tvRightValue AppCompatTextView \"13690009007\"");
    }
}
