/*
 * Shows a full-screen popup where the user types a score for a mock exam question, capped at a
 * maximum passed in as a string. The constructor inflates R.layout.pop_mock_exam_score, parses the
 * maximum into the score field and shows it in the hint. It also installs a watcher that recolours
 * the confirm button and clamps larger input down to the maximum. The cancel button hides the
 * keyboard and dismisses, while the confirm button runs the caller's listener, which can read the
 * text through getScore and decide whether to dismiss. Showing passes 0.5f to
 * ToolUtils.setBackgroundAlpha and dismiss passes 1, so the two calls pair up.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class ChooseMockScoreWindow extends PopupWindow {

    private View mMenuView;
    private Activity context;

    private TextView leftTv, rightTv,scoreHintTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private EditText scoreEt;//输入框

    /**
     * Upper bound for the input; it stays 0 when no maximum string is given, and then any positive
     * entry is clamped to 0.
     */
    private int score = 0;//最大值



    public ChooseMockScoreWindow(Activity context, String score, View.OnClickListener itemClickListener) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        mMenuView = inflater.inflate(R.layout.pop_mock_exam_score, null);


        scoreEt = (EditText) mMenuView.findViewById(R.id.scoreEt);
        scoreHintTv  = (TextView) mMenuView.findViewById(R.id.scoreHintTv);
        leftTv = (TextView) mMenuView.findViewById(R.id.leftTv);
        rightTv = (TextView) mMenuView.findViewById(R.id.rightTv);
        allLl = (RelativeLayout) mMenuView.findViewById(R.id.allLl);
        popLl = (LinearLayout) mMenuView.findViewById(R.id.popLl);

        if (score != null && !score.isEmpty()) {
            if(score.contains("."))
            {
                // Decimals are truncated toward zero, e.g. "95.5" gives 95, which the hint then
                // shows.
                this.score = (int)Double.parseDouble(score);
            }
            else
            {
                this.score = Integer.parseInt(score);
            }

            scoreHintTv.setText("本题最高得分为"+this.score+"分");
        }


        scoreEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if(scoreEt.getText().toString().isEmpty())
                {
                    rightTv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                }
                else
                {
                    rightTv.setTextColor(ContextCompat.getColor(context, R.color.color_ed470b));


                    //输入超过最大值时改为最大值
                    if(Integer.parseInt(scoreEt.getText().toString()) > ChooseMockScoreWindow.this.score)
                    {
                        // Setting the text fires this watcher again; with a maximum of 95, typing
                        // 120 becomes "95", and the second pass stops because 95 is not greater
                        // than 95.
                        scoreEt.setText(ChooseMockScoreWindow.this.score+"");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Confirm does not dismiss here; the caller's listener reads getScore() and decides
        // whether to close the window.
        rightTv.setOnClickListener(itemClickListener);


        leftTv.setOnClickListener((v)->{
            ToolUtils.HideKeyboard(leftTv);
            dismiss();});

        // An empty listener consumes taps on the panel itself.
        popLl.setOnClickListener((v)->{});


        this.setOutsideTouchable(false);

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        //设置true激活，让其先响应按钮的监听，在处理窗口的监听
        this.setOutsideTouchable(true);
        //设置PopupWindow不挤占其他控件
        this.setClippingEnabled(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x0);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);


    }


    /**
     * Builds a popup with no views; context stays null, so showAtLocation returns without showing
     * it.
     */
    public ChooseMockScoreWindow(Context context) {
        super(context);
    }

    //获取输入的分数
    public String getScore(){
        return scoreEt.getText().toString();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //恢复背景透明度
        ToolUtils.setBackgroundAlpha(context, 1);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Nothing is shown and the alpha is left unchanged when no Activity was given or it is
        // finishing.
        if(context == null) return;
        if(context.isFinishing()) return;

        super.showAtLocation(parent, gravity, x, y);

        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    private String edit_234ec0ce_80a0_41aa_90b1_e61dafc0229b() {
        return "edit_234ec0ce_80a0_41aa_90b1_e61dafc0229b";
    }
}
