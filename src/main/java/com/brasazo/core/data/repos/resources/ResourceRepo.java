package com.brasazo.core.data.repos.resources;

import com.brasazo.joint.model.resources.ResourceItem;
import com.brasazo.joint.model.resources.SearchResourceItem;
import com.brasazo.joint.model.resources.TagSection;

import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

public interface ResourceRepo {

  Object checkAccess(String type, String id, String permission, Continuation<? super Boolean> continuation);

  Object getCategories(String query, Continuation<? super List<SearchResourceItem>> continuation);

  Object getFeaturedResource(Continuation<? super Pair<ResourceItem, ? extends List<TagSection>>> continuation);

  Object getResources(List<String> list, int limit, int offset, Continuation<? super List<ResourceItem>> continuation);

  /**
   * Static helper that fills in getResources defaults for callers that leave arguments out.
   */
  final class DefaultImpls {
    // Applies the default arguments of getResources for each bit set in the mask.
    public static Object getResources$default(ResourceRepo repo, List list, int limit, int offset,
        Continuation continuation, int mask, Object marker) {
      // A non-null marker means a super call, which this helper rejects.
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getResources");
      }
      // For example, mask 6 keeps list and uses limit 20 and offset 0, while mask 1 passes a null
      // list.
      return repo.getResources((mask & 1) != 0 ? null : list, (mask & 2) != 0 ? 20 : limit,
          (mask & 4) != 0 ? 0 : offset, continuation);
    }
  }
}
