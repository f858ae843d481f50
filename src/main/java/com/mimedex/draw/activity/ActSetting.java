/*
 * Settings screen with two parts: a slider that stores the paint width in the PAINT_WIDTH
 * preference, and a help panel whose text comes from the html/help.html asset and is rendered as
 * HTML. The panel flips in when shown and flips out before it is hidden. The back key closes the
 * panel first and leaves the screen only when it is already hidden.
 */
package com.mimedex.draw.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.library.ActBase;
import com.mimedex.draw.R;
import com.mimedex.framework.util.BLTPreference;
import com.daimajia.androidanimations.library.flippers.FlipOutYAnimator;
import com.daimajia.androidanimations.library.flippers.FlipYAnimator;
import com.gc.materialdesign.views.Slider;
import com.nineoldandroids.animation.Animator;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ActSetting extends ActBase {

    private RelativeLayout llHelpText;
    private TextView tvHelp;
    private Slider sliderRa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_setting);

        initTitleBar("");

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llHelpText = (RelativeLayout) findViewById(R.id.ll_help_text);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        sliderRa = (Slider) findViewById(R.id.slider_ra);
        // -1 marks a width that has never been stored; the default of 5 is written so that any
        // later read of PAINT_WIDTH finds a value, not only this screen.
        if (BLTPreference.readPreference(instance, "PAINT_WIDTH", -1) == -1) {
            BLTPreference.writePreference(instance, "PAINT_WIDTH", 5);
            sliderRa.setValue(5);
        } else {
            sliderRa.setValue(BLTPreference.readPreference(instance, "PAINT_WIDTH", -1));
        }

        sliderRa.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // Every slider change is written at once, so no separate save step exists.
                BLTPreference.writePreference(instance, "PAINT_WIDTH", value);
            }
        });
    }

    public void btnClk(View v) {
        switch (v.getId()) {
            case R.id.ll_help:
                // The asset is read and parsed only while the help text is blank; later opens
                // reuse the text already set, and a failed read leaves it blank so the next click
                // tries again.
                if(tvHelp.getText().toString().trim().equals(""))
                    tvHelp.setText(Html.fromHtml(getFromAsset("html/help.html")));

                setHelpTextVisible(true);
                break;
            case R.id.btn_closehelp:
                setHelpTextVisible(false);
                break;
        }
    }

    private void setHelpTextVisible(boolean isvisiable) {
        if(isvisiable){
            llHelpText.setVisibility(View.VISIBLE);
            // Made visible before the flip-in starts so the animation can be seen; when hiding,
            // GONE waits for the end of the 500 ms flip-out so the panel stays on screen while it
            // turns.
            new FlipYAnimator().setDuration(1000).animate(llHelpText);
        }else{
            FlipOutYAnimator anim = new FlipOutYAnimator();
            anim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    llHelpText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.setDuration(500).animate(llHelpText);
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On any
     * exception the trace is printed and an empty string is returned, which the help handler
     * treats as not loaded.
     */
    public String getFromAsset(String fileName) {
        String result = "";
        try (InputStream in = getResources().getAssets().open(fileName)) {
            // 获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open help panel instead of leaving the screen.
        if(llHelpText.getVisibility()== View.VISIBLE)
            setHelpTextVisible(false);
        else
            super.onBackPressed();
    }
}
