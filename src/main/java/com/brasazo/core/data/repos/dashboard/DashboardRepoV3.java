package com.brasazo.core.data.repos.dashboard;

import com.brasazo.core.dashboard.model.DashboardStyle;
import com.brasazo.core.data.model.ModelMarker;
import com.brasazo.core.data.model.TransitionPromptV3;
import com.brasazo.joint.model.dashboard.CarouselSelectionReport;
import com.brasazo.joint.model.dashboard.TransitionSelectionReport;
import com.brasazo.joint.model.ids.DashboardToken;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DashboardRepoV3 {
  /**
   * Both methods complete with a list of DashboardStyle subtypes. Only fetchDashboard takes a
   * DashboardToken.
   */
  Object getDashboardItems(Continuation<? super List<? extends DashboardStyle>> arg);

  Object fetchDashboard(
      DashboardToken token,
      Continuation<? super List<? extends DashboardStyle>> arg
  );

  Object dismissPrompt(
      ModelMarker prompt,
      Continuation<? super Unit> arg
  );

  Object reportCarouselSelection(
      CarouselSelectionReport carouselSelection,
      Continuation<? super Unit> arg
  );

  Object getTransitionPrompt(Continuation<? super TransitionPromptV3> arg);

  /**
   * Synchronous, so it can be called outside a coroutine.
   */
  void clearDashboard();

  /**
   * Completes with a boxed Boolean, which callers must unbox.
   */
  Object reportTransitionSelection(
      TransitionSelectionReport transitionSelection,
      Continuation<? super Boolean> arg
  );
}
