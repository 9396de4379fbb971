/*
 * Creates a face-to-face invitation on the phone, then decodes its QR code from the rendered
 * bitmap with ZXing. The other phone's side is played through backend calls: the decoded text goes
 * to the scan-result endpoint, and that answer supplies the gid and inviteUid used to join. Native
 * graphics mode makes the bitmap hold drawn pixels that can be decoded.
 */
package com.rensavio.feature_myhome.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rensavio.host.Cloud;
import com.rensavio.host.Host;
import com.rensavio.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Inviting face to face: the invitation's QR code on the screen, which another phone scans to
 * join with the avatar chosen for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Face2FaceActivityTest {

    @Test
    public void theCodeOnTheScreenLetsAnotherPhoneJoin() throws Exception {
        Host host = Session.mainScreen();
        Session.signUpAndLogIn(host, "13900001301");
        host.tap("tvMyHome");
        host.waitUntil(() -> host.shows("tvText"), 3000);
        host.tap("iv_add");
        // Picking the woman avatar and then the old age group is what the scan result later
        // reports as OLDER_WOMEN.
        host.tap("ivWoman");
        host.tap("tvOld");
        host.tap("tvSave");
        ImageView code = (ImageView) host.find("iv_qrcode");
        // The QR image is set asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable before reading it.
        host.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable, 3000);
        assertEquals("Invite to join “User 1301's home”", ((TextView) host.find("tv1")).getText().toString());

        // What the other phone's camera reads off this screen.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Copies the bitmap into one ARGB int per pixel, width times height, the layout
        // RGBLuminanceSource takes; for example, a 400 by 400 code gives 160000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white, and QRCodeReader decodes the
        // result. decode throws if no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        Cloud other = Cloud.signUp("13900001302");
        // The decoded text is posted unchanged. The answer carries the gid, inviteUid, the chosen
        // avatar and the inviter's details.
        JsonObject invite = other.data("POST", "/amusergroup/app/user/group/invite/scanresult", text).getAsJsonObject();
        assertEquals("OLDER_WOMEN", invite.get("userGroupImage").getAsString());
        assertEquals("User 1301", invite.getAsJsonObject("inviteUserInfoRtDto").get("nick").getAsString());
        // Joins with the gid and inviteUid taken from the scan result. Each JsonElement is
        // concatenated in its JSON form, so numbers go in unquoted.
        other.data("POST", "/amusergroup/app/user/group/invite/add/facetoface", "{\"gid\":" + invite.get("gid")
                + ",\"userGroupImage\":\"OLDER_WOMEN\",\"inviteUid\":" + invite.get("inviteUid") + "}");

        // Two backs are needed to get from the QR page to the home page, which then lists the new
        // member with a count of 2.
        host.back();
        host.back();
        host.waitUntil(() -> host.shows("User 1302"), 3000);
        assertTrue(host.current() instanceof MyHomeManagerActivity);
        assertEquals("家庭成员（2）", ((TextView) host.find("tv_memberCount")).getText().toString());
    }
}
