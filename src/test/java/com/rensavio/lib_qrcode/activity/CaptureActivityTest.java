/*
 * Runs the join-by-QR flow on a logged-in host. A second account made through Cloud supplies the
 * invitation text, which is drawn as a QR image and fed to the scanner after the device tab's scan
 * entry is opened. A live home leads to HomeQrcodeResultActivity and, on saving, to
 * MyHomeManagerActivity with two members. A home deleted before the scan gives only a toast on the
 * main screen.
 */
package com.rensavio.lib_qrcode.activity;

import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rensavio.feature_myhome.view.HomeQrcodeResultActivity;
import com.rensavio.feature_myhome.view.MyHomeManagerActivity;
import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;
import com.rensavio.ispring.view.RensavioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Scanning an invitation's QR code from the device tab and joining that home; a code of a home
 * deleted meanwhile joins nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private Host start(String phone) throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, phone);
        return host;
    }

    /** The code as another phone shows it, held before this phone's camera. */
    private static void pointCamera(Host host, String text) throws Exception {
        // Encodes the text at 400 by 400, which the loops below copy pixel for pixel: a set module
        // becomes black (0), any other becomes white (0xFFFFFF).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // host.scan takes a File, so the image goes through a temporary PNG that is removed when
        // the JVM exits.
        File file = File.createTempFile("invite", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        host.scan(file);
    }

    private static void scan(Host host) {
        host.tap("ivAddDevice");
        host.tap("Scan QR code");
    }

    @Test
    public void joinsTheHomeOfTheScannedCode() throws Exception {
        Host host = start("13900001501");
        Cloud inviter = Cloud.signUp("13900001502");
        scan(host);
        pointCamera(host, inviter.qrText(inviter.gid));
        // Waits up to 3000 ms for the result screen and for tvHomeName to hold text, so the checks
        // below don't read an empty field.
        host.waitUntil(() -> host.current() instanceof HomeQrcodeResultActivity
                && ((TextView) host.find("tvHomeName")).length() > 0, 3000);
        assertEquals("User 1502's home", ((TextView) host.find("tvHomeName")).getText().toString());
        assertEquals("User 1502邀请你加入他的家庭", ((TextView) host.find("tv1")).getText().toString());
        // Only the inviter belongs to the home before this phone joins.
        assertEquals("1", ((TextView) host.find("tvMemberNum")).getText().toString());

        host.tap("tvSave");
        // Saving joins the home; the member count rising to two shows that this phone was added.
        host.waitUntil(() -> host.current() instanceof MyHomeManagerActivity && host.shows("家庭成员（2）"), 3000);
        assertEquals("User 1502's home", ((TextView) host.find("home")).getText().toString());
        assertEquals("家庭成员（2）", ((TextView) host.find("tv_memberCount")).getText().toString());
    }

    @Test
    public void aCodeOfAHomeDeletedMeanwhileJoinsNothing() throws Exception {
        Host host = start("13900001511");
        Cloud inviter = Cloud.signUp("13900001512");
        // The invitation text is taken while the home still exists.
        String code = inviter.qrText(inviter.gid);
        inviter.data("POST", "/amusergroup/app/group/add", "{\"groupNickName\":\"New place\"}");
        // Deletes, through the cloud API, the home the code points at, after the inviter has added
        // another home.
        inviter.data("POST", "/amusergroup/app/group/del", "{\"gid\":" + inviter.gid + ",\"userNickName\":\"User 1512\"}");
        scan(host);
        pointCamera(host, code);
        // The scan then ends in this toast, and the app stays on the main screen.
        host.waitUntil(() -> "the home no longer exists".equals(host.toast()), 3000);
        assertEquals("the home no longer exists", host.toast());
        assertTrue(host.current() instanceof RensavioActivity);
    }
}
