package com.brasazo.core.api;

import com.brasazo.core.api.vo.ImageUploadResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@Metadata(
   d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u001f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\b\b\u0001\u0010\u0003\u001a\u00020\u0002H'\u00a2\u0006\u0004\b\u0006\u0010\u0007\u00a8\u0006\b",
   d2 = {"Lcom/brasazo/core/api/c;", "", "Lokhttp3/MultipartBody$Part;", "filePart", "Lio/reactivex/g;", "Lcom/brasazo/core/api/vo/a0;", "a", "(Lokhttp3/MultipartBody$Part;)Lio/reactivex/g;", "app_release"},
   mv = {1, 4, 0}
)
public interface ImageUploadApi {
   @Multipart
   @POST("v1/images")
   Observable<ImageUploadResponse> uploadBinaryImage(@Part MultipartBody.Part filePart);
}
