/*
 * Tip dialog for the snore screen: on creation it adds the dialog_snore_preventer layout as its
 * body inside the BaseDialog frame, and setOkText passes a label to the base class OK button.
 */
package com.rensavio.feature_snoreprevent.view;

import android.content.Context;
import android.os.Bundle;

import com.rensavio.feature_snoreprevent.R;
import com.rensavio.lib_commonui.widget.dialog.BaseDialog;

public class SnoreTipDlg extends BaseDialog {


  public SnoreTipDlg(Context context) {
    super(context);
  }

  public void setOkText(String okText) {
    setOkButtonText(okText);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addContent(R.layout.dialog_snore_preventer);
  }
}
