package com.brasazo.core.data.repos.files;

import android.net.Uri;

import com.brasazo.core.api.vo.FileUploadResponse;
import com.brasazo.joint.model.user.UserId;

import kotlin.coroutines.Continuation;

public interface AssetUploadRepo {
    /**
     * Suspend function, so the response arrives through the continuation.
     */
    Object uploadFile(Uri uri, String fileName, UserId userId, Continuation<? super FileUploadResponse> continuation);
}
