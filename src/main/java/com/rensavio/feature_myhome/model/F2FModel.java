/*
 * Declares a model with no methods whose UI callback receives a QR code as a Bitmap.
 */
package com.rensavio.feature_myhome.model;

import android.graphics.Bitmap;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface F2FModel extends Model {
    interface Callback extends ABaseUi{
        void onGetQrCode(Bitmap bitmap);
    }
}
