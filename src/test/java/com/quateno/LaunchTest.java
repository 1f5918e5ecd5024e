package com.quateno;

import android.app.Dialog;
import android.widget.TextView;

import com.quateno.activity.LaunchActivity;
import com.quateno.project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.main.BtApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartShowsPrivacyDialog() {
        assertSame(RuntimeEnvironment.getApplication(), BtApplication.getInstance());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView sure = dialog.findViewById(R.id.tv_sure);
        assertTrue(sure.isShown());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sugarBean", 0).getBoolean("AGREE_PRIVATE_FLAG", false));
    }
}
