package com.dalrimex.appmanager;

import com.dalrimex.appmanager.activities.RootStartupActivity;
import com.dalrimex.appmanager.models.ApplicationFlavor;

import app.base.BaseApplication;
import app.viewmodel.UpdateQueueViewModel;

/**
 * The application of the root flavor: its start queue checks for root access.
 */
public class RootApplication extends BaseApplication {

    @Override
    public ApplicationFlavor getFlavor() {
        return ApplicationFlavor.Root;
    }

    @Override
    public void initialize() {
        UpdateQueueViewModel.enqueue(RootStartupActivity.createRootCheckRequest());
    }
}
