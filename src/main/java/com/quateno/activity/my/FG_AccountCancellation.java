/*
 * Shows the account cancellation screen, which only displays information. It inflates a fixed
 * layout, makes the back icon close the hosting activity, and renders an HTML-formatted string
 * resource into one hint text view.
 */
package com.quateno.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.quateno.activity.FG_BtBase;
import com.quateno.project.R;

/**
 * 功能：账号注销
 */
public class FG_AccountCancellation extends FG_BtBase {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_cancellation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView back = view.findViewById(R.id.back_iv);
        back.setOnClickListener(v -> {
            finishActivity();
        });
        TextView hint_tv3 = view.findViewById(R.id.hint_tv3);
        // Legacy HTML mode turns the markup in account_cancellation_text into styled spans, so the
        // hint shows formatted text instead of raw tags.
        hint_tv3.setText(HtmlCompat.fromHtml(getString(R.string.account_cancellation_text), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
