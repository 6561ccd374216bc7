package com.brasazo.core.api;

import com.brasazo.core.api.vo.CreateAssetRequest;
import com.brasazo.core.api.vo.CreateAssetResult;
import com.brasazo.core.api.vo.PaginatedResult;
import com.brasazo.joint.model.ids.AssetId;

import io.reactivex.Single;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Metadata(
   d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J+\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\b\b\u0001\u0010\u0003\u001a\u00020\u00022\n\b\u0001\u0010\u0005\u001a\u0004\u0018\u00010\u0004H'\u00a2\u0006\u0004\b\b\u0010\tJ+\u0010\r\u001a\b\u0012\u0004\u0012\u00020\f0\u00062\b\b\u0001\u0010\u000b\u001a\u00020\n2\n\b\u0001\u0010\u0005\u001a\u0004\u0018\u00010\u0004H'\u00a2\u0006\u0004\b\r\u0010\u000e\u00a8\u0006\u000f",
   d2 = {"Lcom/brasazo/core/api/b;", "", "Lcom/brasazo/core/api/vo/r;", "createBody", "", "userId", "Lio/reactivex/m;", "Lcom/brasazo/core/api/vo/s;", "b", "(Lcom/brasazo/core/api/vo/r;Ljava/lang/String;)Lio/reactivex/m;", "Lcom/brasazo/joint/model/ids/AssetId;", "assetId", "Lcom/brasazo/core/api/vo/h;", "a", "(Lcom/brasazo/joint/model/ids/AssetId;Ljava/lang/String;)Lio/reactivex/m;", "app_release"},
   mv = {1, 4, 0}
)
public interface AssetApi {
   @GET("v1/assets/{asset_id}")
   Single<PaginatedResult> getAsset(@Path("asset_id") AssetId assetId, @Header("XX_Maven_Id_XX") String userId);

   @POST("v1/assets")
   Single<CreateAssetResult> createAsset(@Body CreateAssetRequest createBody, @Header("XX_Maven_Id_XX") String userId);
}
