/*
 * A relative layout that inflates a progress bar with a percentage label and forwards setProgress
 * to both.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrario.mtms.R;

public class SFProgressBar extends RelativeLayout {

    private ProgressBar progressBar = null;
    private TextView progressText = null;

    public SFProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.widge_sf_progress_bar, null);

        progressBar = (ProgressBar) view.findViewById(R.id.downloadProgress);
        progressText = (TextView) view.findViewById(R.id.progressTxt);
        // The label starts hidden, but setProgress still updates its text. Making it visible later
        // therefore shows the latest value, such as "75%".
        progressText.setVisibility(GONE);
        addView(view);
    }


    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress+"%") ;
    }
}
