/*
 * Declares the application-wide injection graph. The inject methods fill dependencies into the
 * application class, the background workers and the video service. The getters expose the user,
 * practitioner and asset repositories. createUiInjector opens a UI-level graph from a
 * SubcomponentModule. A component is assembled through Builder, which takes the Application and an
 * AppConfigModule before build().
 */
package com.brasazo.core.di;

import android.app.Application;

import com.brasazo.core.MavenApplication;
import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.files.CachePruneWorker;
import com.brasazo.core.data.repos.messages.work.AssetUploadWorker;
import com.brasazo.core.data.repos.messages.work.DraftStoreCleanupWorker;
import com.brasazo.core.data.repos.messages.work.FileUploadWorker;
import com.brasazo.core.data.repos.messages.work.MessageSubmitWorker;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.notifications.work.AppointmentNotificationSyncWorker;
import com.brasazo.core.notifications.work.AppointmentNotificationWorker;
import com.brasazo.video.service.VideoService;

import unnamed.AppConfigModule;

public interface AppComponent {

    void inject(MavenApplication mavenApplication);

    void inject(CachePruneWorker cachePruner);

    void inject(FileUploadWorker fileUploadWorker);

    void inject(AssetUploadWorker assetUploadWorker);

    void inject(VideoService videoService);

    void inject(DraftStoreCleanupWorker draftStoreCleanupWorker);

    void inject(MessageSubmitWorker messageSubmitWorker);

    void inject(AppointmentNotificationWorker appointmentNotificationWorker);

    void inject(AppointmentNotificationSyncWorker notificationSyncWorker);

    /**
     * Each call returns a UiInjector tied to the given module; AccessibilityManagerFactory draws
     * its manager from this same SubcomponentModule type.
     */
    UiInjector createUiInjector(SubcomponentModule module);

    UserRepo getUserRepository();

    PractitionerRepo getPractitionerRepository();

    AssetRepo getAssetRepository();

    /**
     * application and preferencesModule each return the Builder, so the calls chain before
     * build().
     */
    interface Builder {

        AppComponent build();

        Builder application(Application application);

        Builder preferencesModule(AppConfigModule module);
    }
}
