package com.brasazo.core.data.repos.images;

import android.graphics.Bitmap;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import unnamed.SuspendFunction1;

public interface ImageUploadRepo {
    Object uploadImage(Bitmap bitmap, int quality, String fileName, Object tag, SuspendFunction1<? super UploadProgressReport, Unit> onProgress, Continuation<? super ImageUploadResults> continuation);

    public static final class DefaultImpls {
        // Replaces the parameters flagged in mask with their default value (null).
        public static Object uploadImage$default(ImageUploadRepo repo, Bitmap bitmap, int quality, String fileName, Object tag, SuspendFunction1 onProgress, Continuation continuation, int mask, Object handle) {
            // A non-null handle marks a super call, which cannot apply defaults.
            if (handle != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadImage");
            }
            // Bits 4, 8 and 0x10 map to fileName, tag and onProgress, while bitmap and quality
            // have no defaults. For example, mask 0x18 nulls tag and onProgress but keeps
            // fileName.
            return repo.uploadImage(bitmap, quality, (mask & 4) != 0 ? null : fileName, (mask & 8) != 0 ? null : tag, (mask & 0x10) != 0 ? null : onProgress, continuation);
        }
    }
}
