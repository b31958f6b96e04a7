/*
 * Exposes the liveness step as a fragment plugin: getFragment builds a LivenessFragment from the
 * given arguments, and preload forwards the context to ZoomPresenter.preload ahead of use.
 */
package com.ixrerex.nv.liveness;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrerex.core.plugins.FragmentPlugin;
import com.ixrerex.face.presentation.ZoomPresenter;
import com.ixrerex.nv.liveness.view.fragment.LivenessFragment;

public class LivenessPlugin implements FragmentPlugin {

    @Override
    public Fragment getFragment(Bundle arguments) {
        return LivenessFragment.newInstance(arguments);
    }

    @Override
    public void preload(Context context) {
        ZoomPresenter.preload(context);
    }

}
