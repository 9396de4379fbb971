/*
 * A bottom dialog for choosing an avatar by gender and age group, returning one of six keys such
 * as "MALE" or "YOUNG_FEMALE". Gender (1 or 2) is multiplied by age group (3, 4 or 5), and the
 * product picks both the key and the picture. Each selector highlights itself, clears its siblings
 * and recomputes the image through setImage. A key set with setOpenImage before the dialog is
 * created is restored in onCreate. Confirm passes the current key to the callback and closes only
 * when a callback is set; cancel just closes.
 */
package com.rensavio.lib_commonui.widget.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;

public class ImageChangeDlg extends BaseBottomDlg {
    private TextView tvCancel;
    private TextView tvConfirm;
    private ImageView image;
    private RelativeLayout ivMan;
    private RelativeLayout ivWoman;
    private TextView tvYouth;
    private TextView tvAdult;
    private TextView tvOld;
    private String imageStr;
    private IDialogClick dialogClick;
    /**
     * These values are products of a gender code and an age code. For example, GENDER_WOMAN 2 ×
     * AGE_OLD 5 = 10 = OLD_WOMAN, and GENDER_MAN 1 × AGE_YOUTH 3 = 3 = SON.
     */
    private static final int MAN = 4;
    private static final int WOMAN = 8;
    private static final int OLD_MAN = 5;
    private static final int OLD_WOMAN = 10;
    private static final int SON = 3;
    private static final int DAUGHTER = 6;
    /**
     * The factors 1, 2 and 3, 4, 5 give six distinct products (3, 4, 5, 6, 8, 10), so every pair
     * maps to exactly one case.
     */
    private static final int GENDER_MAN = 1;
    private static final int GENDER_WOMAN = 2;
    private static final int AGE_YOUTH = 3;
    private static final int AGE_ADULT = 4;
    private static final int AGE_OLD = 5;
    /**
     * The defaults are man and adult, whose product 4 maps to "MALE".
     */
    private int gender = GENDER_MAN;
    private int ageGroup = AGE_ADULT;
    private int funcType = 0;


    public ImageChangeDlg(Context context) {
        super(context);
    }

    public void setIDialogClick(IDialogClick iDialogClick) {
        dialogClick = iDialogClick;
    }

    public interface IDialogClick {
        void onConfirm( String image);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_selector);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);
        image = findViewById(R.id.image);
        ivMan = findViewById(R.id.ivMan);
        ivWoman = findViewById(R.id.ivWoman);
        tvYouth = findViewById(R.id.tvYouth);
        tvAdult = findViewById(R.id.tvAdult);
        tvOld = findViewById(R.id.tvOld);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        getWindow().setAttributes(lp);


        ClickHelper.setAntiShakeClick(ivMan, view -> {
            selectMen();
        });
        ClickHelper.setAntiShakeClick(ivWoman, view -> {
            selectWomen();
        });
        ClickHelper.setAntiShakeClick(tvYouth, view -> {
            selectYoung();
        });
        ClickHelper.setAntiShakeClick(tvAdult, view -> {
            selectAdult();
        });
        ClickHelper.setAntiShakeClick(tvOld, view -> {
            selectOld();
        });
        ClickHelper.setAntiShakeClick(tvCancel, view -> {
            dismiss();
        });
        // The dialog stays open if no callback is set. If nothing was tapped and no key was
        // preset, imageStr is still null when passed on.
        ClickHelper.setCheckNetAntiShakeClick(tvConfirm, view -> {
            if (dialogClick != null) {
                dialogClick.onConfirm( imageStr);
                dismiss();
            }
        });
        // Without a preset key nothing is highlighted and the layout's own image is shown.
        if (!TextUtils.isEmpty(imageStr)) {
            showDefault();
        }
    }

    private void showDefault() {

        // Each case calls two selectors, and each selector runs setImage. After the second call
        // the key and picture already match the case. An unrecognised key matches no case, so it
        // is returned unchanged on confirm.
        switch (imageStr) {
            case "MALE":
                selectMen();
                selectAdult();
                image.setImageResource(R.mipmap.img_father);
                break;
            case "FEMALE":
                selectWomen();
                selectAdult();
                image.setImageResource(R.mipmap.img_mother);
                break;
            case "OLDER_MEN":
                selectMen();
                selectOld();
                image.setImageResource(R.mipmap.img_grand_father);
                break;
            case "OLDER_WOMEN":
                selectWomen();
                selectOld();
                image.setImageResource(R.mipmap.img_grand_mother);
                break;
            case "YOUNG_MALE":
                selectMen();
                selectYoung();
                image.setImageResource(R.mipmap.img_son);
                break;
            case "YOUNG_FEMALE":
                selectWomen();
                selectYoung();
                image.setImageResource(R.mipmap.img_daughter);
                break;
        }
    }

    /**
     * This only affects the highlighted state if called before onCreate. After that it just
     * changes the key returned on confirm.
     */
    public void setOpenImage(String image) {
        this.imageStr = image;
    }


    /**
     * Each selector updates one factor, moves the highlight within its group, then recomputes the
     * key and picture from both factors.
     */
    private void selectMen() {
        gender = GENDER_MAN;
        ivMan.setBackgroundResource(R.drawable.shape_round_rect_purple5);
        ivWoman.setBackground(null);
        setImage();
    }

    private void selectWomen() {
        gender = GENDER_WOMAN;
        ivWoman.setBackgroundResource(R.drawable.shape_round_rect_purple5);
        ivMan.setBackground(null);
        setImage();
    }

    private void selectYoung() {
        ageGroup = AGE_YOUTH;
        tvYouth.setBackgroundResource(R.drawable.shape_round_rect_purple5);
        tvAdult.setBackground(null);
        tvOld.setBackground(null);
        setImage();
    }

    private void selectAdult() {
        ageGroup = AGE_ADULT;
        tvYouth.setBackground(null);
        tvAdult.setBackgroundResource(R.drawable.shape_round_rect_purple5);
        tvOld.setBackground(null);
        setImage();
    }

    private void selectOld() {
        ageGroup = AGE_OLD;
        tvYouth.setBackground(null);
        tvAdult.setBackground(null);
        tvOld.setBackgroundResource(R.drawable.shape_round_rect_purple5);
        setImage();
    }

    private void setImage() {

        // Example: selectWomen after selectYoung gives 2 × 3 = 6, which is DAUGHTER, so the key
        // becomes "YOUNG_FEMALE". The default branch is not reached through the shown selectors.
        int imageInt = gender * ageGroup;
        int resource;
        switch (imageInt) {
            case MAN:
                imageStr = "MALE";
                resource = R.mipmap.img_father;
                break;
            case WOMAN:
                imageStr = "FEMALE";
                resource = R.mipmap.img_mother;
                break;
            case OLD_MAN:
                imageStr = "OLDER_MEN";
                resource = R.mipmap.img_grand_father;
                break;
            case OLD_WOMAN:
                imageStr = "OLDER_WOMEN";
                resource = R.mipmap.img_grand_mother;
                break;
            case DAUGHTER:
                imageStr = "YOUNG_FEMALE";
                resource = R.mipmap.img_daughter;
                break;
            case SON:
                imageStr = "YOUNG_MALE";
                resource = R.mipmap.img_son;
                break;
            default:
                resource = R.mipmap.img_father;
                imageStr = "MALE";
                break;
        }

        image.setImageResource(resource);
    }
}
