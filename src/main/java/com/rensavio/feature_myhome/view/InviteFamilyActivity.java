/*
 * Lets the user pick a gender, an age group and an invitation method for the person being invited.
 * Each gender or age click stores a numeric code, moves the highlight and calls setImage. setImage
 * multiplies the two codes into one number that selects a portrait and an image keyword. The next
 * button opens either the face-to-face QR screen or the phone-number screen and sends that keyword
 * along as the "IMAGE" extra.
 */
package com.rensavio.feature_myhome.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rensavio.feature_myhome.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_util.ActivityUtils;

@Route(path = "/homeManager/Activity/InviteFamilyActivity")
public class InviteFamilyActivity extends AppCompatActivity {
    /**
     * 性别：1，男；2，女
     * 年龄段：3，少儿；4，青年；5，老人
     */
    private static final int GENDER_WOMAN = 2;
    private static final int GENDER_MAN = 1;
    private static final int AGE_OLD = 5;
    private static final int AGE_ADULT = 4;
    private static final int AGE_YOUTH = 3;

    /**
     * 男 = 性别1 * 年龄 4
     * 女 = 性别2 * 年龄 4
     * 老父亲 = 性别1  * 年龄   5
     * 儿子 = 性别1  * 年龄   3
     * 老母亲 = 性别2  * 年龄   5
     * 少女 =  性别2  * 年龄   3
     */
    private static final int MAN= 4;
    private static final int WOMAN = 8;
    private static final int DAUGHTER = 6;
    private static final int SON = 3;
    private static final int OLD_MAN = 5;
    private static final int OLD_WOMAN = 10;
    /**
     * The screen starts with gender 1 and age group 4. Their product, 4, falls to the default
     * branch of setImage, so the first portrait shown is the father image with the keyword MALE.
     */
    private int gender = 1;
    private int ageGroup = 4;
    public static final int TYPE_F2F = 0;
    public static final int TYPE_PHONE_NUM = 1;
    /**
     * Starts as TYPE_F2F. Any other value sends the next button to PhoneNumActivity.
     */
    private int funcType = 0;
    private ImageView image;
    private LinearLayout ivMan;
    private LinearLayout ivWoman;
    private TextView tvYouth;
    private TextView tvAdult;
    private TextView tvOld;
    private LinearLayout llF2f;
    private ImageView ivF2f;
    private TextView tvF2f;
    private LinearLayout llPhoneNum;
    private ImageView ivPhoneNum;
    private TextView tvPhoneNum;
    private TextView tvNext;
    /**
     * setImage sets this on every selection change, and it is sent unchanged as the "IMAGE" extra.
     * It is never null after initView, because setImage runs there once and every branch assigns
     * it.
     */
    private String imageStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);
        initView();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        image = findViewById(R.id.image);
        ivMan = findViewById(R.id.ivMan);
        ivWoman = findViewById(R.id.ivWoman);
        tvYouth = findViewById(R.id.tvYouth);
        tvAdult = findViewById(R.id.tvAdult);
        tvOld = findViewById(R.id.tvOld);
        llF2f = findViewById(R.id.llF2f);
        ivF2f = findViewById(R.id.iv_f2f);
        tvF2f = findViewById(R.id.tv_f2f);
        llPhoneNum = findViewById(R.id.llPhoneNum);
        ivPhoneNum = findViewById(R.id.iv_phone_num);
        tvPhoneNum = findViewById(R.id.tv_phone_num);
        tvNext = findViewById(R.id.tvSave);
        // Runs once before any click so that the portrait and imageStr match the default selection
        // from the start.
        setImage();
        ClickHelper.setAntiShakeClick(ivMan, view -> {
            gender = 1;
            ivMan.setBackgroundResource(R.drawable.shape_round_rect_purple5);
            // After a click only the chosen gender keeps the highlight drawable. The other
            // gender's background is cleared.
            ivWoman.setBackground(null);


            setImage();
        });
        ClickHelper.setAntiShakeClick(ivWoman, view -> {
            gender = 2;
            ivWoman.setBackgroundResource(R.drawable.shape_round_rect_purple5);
            ivMan.setBackground(null);
            setImage();
        });
        ClickHelper.setAntiShakeClick(tvYouth, view -> {
            ageGroup = 3;
            tvYouth.setBackgroundResource(R.drawable.shape_round_rect_purple5);
            tvAdult.setBackground(null);
            tvOld.setBackground(null);
            setImage();
        });
        ClickHelper.setAntiShakeClick(tvAdult, view -> {
            ageGroup = 4;
            tvYouth.setBackground(null);
            tvAdult.setBackgroundResource(R.drawable.shape_round_rect_purple5);
            tvOld.setBackground(null);
            setImage();
        });
        ClickHelper.setAntiShakeClick(tvOld, view -> {
            ageGroup = 5;
            tvYouth.setBackground(null);
            tvAdult.setBackground(null);
            tvOld.setBackgroundResource(R.drawable.shape_round_rect_purple5);
            setImage();
        });
        ClickHelper.setAntiShakeClick(llF2f, view -> {
            // The check icons and the backgrounds are swapped as a pair, so only one method
            // appears selected.
            funcType = TYPE_F2F;
            ivF2f.setImageResource(R.drawable.ic_circle_check);
            ivPhoneNum.setImageResource(R.drawable.ic_uncheck);
            llF2f.setBackgroundResource(R.drawable.shape_round_rect_purple4);
            llPhoneNum.setBackgroundResource(R.drawable.shape_round_rect_purple80_20);
        });
        ClickHelper.setAntiShakeClick(llPhoneNum, view -> {
            funcType = TYPE_PHONE_NUM;
            ivPhoneNum.setImageResource(R.drawable.ic_circle_check);
            ivF2f.setImageResource(R.drawable.ic_uncheck);
            llPhoneNum.setBackgroundResource(R.drawable.shape_round_rect_purple4);
            llF2f.setBackgroundResource(R.drawable.shape_round_rect_purple80_20);
        });
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarClickListener(() -> {
            finish();
        });
        ClickHelper.setAntiShakeClick(tvNext, view -> {
            Intent intent;
            // Both target screens receive the selected portrait keyword under the same "IMAGE"
            // key.
            if (funcType == TYPE_F2F) {
                intent = new Intent(this, Face2FaceActivity.class);
            } else {
                intent = new Intent(this, PhoneNumActivity.class);
            }
            intent.putExtra("IMAGE", imageStr);
            startActivity(intent);
        });

    }

    private void setImage() {
        int imgRes;
        // The gender codes 1 and 2 times the age codes 3, 4 and 5 give six distinct products: 3,
        // 4, 5, 6, 8 and 10. Each combination therefore lands on its own value. For example, 2
        // times 5 gives 10, which is OLD_WOMAN.
        int result = gender * ageGroup;
        // MAN (4) has no case of its own. It uses the default branch, which sets the keyword MALE
        // and the father portrait.
        switch (result) {
            case WOMAN:
                imageStr = "FEMALE";
                imgRes = com.rensavio.lib_commonui.R.mipmap.img_mother;
                break;
            case SON:
                imageStr = "YOUNG_MALE";
                imgRes = com.rensavio.lib_commonui.R.mipmap.img_son;
                break;
            case OLD_MAN:
                imageStr = "OLDER_MEN";
                imgRes = com.rensavio.lib_commonui.R.mipmap.img_grand_father;
                break;
            case OLD_WOMAN:
                imageStr = "OLDER_WOMEN";
                imgRes = com.rensavio.lib_commonui.R.mipmap.img_grand_mother;
                break;
            case DAUGHTER:
                imageStr = "YOUNG_FEMALE";
                imgRes = com.rensavio.lib_commonui.R.mipmap.img_daughter;
                break;
            default:
                imgRes = com.rensavio.lib_commonui.R.mipmap.img_father;
                imageStr = "MALE";
                break;
        }
        image.setImageResource(imgRes);
    }
}
