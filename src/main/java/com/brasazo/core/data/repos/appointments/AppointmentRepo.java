package com.brasazo.core.data.repos.appointments;

import com.brasazo.core.data.model.AppointmentQuerySpec;
import com.brasazo.core.data.model.AppointmentRequest;
import com.brasazo.core.data.model.AppointmentUpdate;
import com.brasazo.joint.model.appointment.Appointment;
import com.brasazo.joint.model.ids.AppointmentId;
import com.brasazo.joint.utility.coroutines.ObservableValue;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.SuspendFunction2;

/**
 * Suspend-style API: each method takes a Continuation and returns either its result or the
 * coroutine suspension marker.
 */
public interface AppointmentRepo {

  @Nullable Object findAppointment(
          @NotNull final AppointmentRequest request,
          @NotNull final Continuation<? super Appointment> continuation
  );

  @Nullable Object getAppointment(
          @NotNull final AppointmentId appointmentId,
          final boolean forceReload,
          @NotNull final Continuation<? super Appointment> continuation
  );

  @Nullable Object getAppointmentForSpec(
          @NotNull final AppointmentUpdate spec,
          @NotNull final Continuation<? super Appointment> continuation
  );

  @Nullable Object queryAppointments(
          @NotNull final AppointmentQuerySpec spec,
          @NotNull final Continuation<? super List<Appointment>> continuation
  );

  /**
   * onResult is given the appointment list, and the call resumes with an Integer count.
   */
  @Nullable Object queryAppointmentsAndCount(
          @NotNull final AppointmentQuerySpec spec,
          @NotNull final SuspendFunction2<? super List<Appointment>,
                  ? super Continuation<? super Unit>,? extends Object> onResult,
          @NotNull final Continuation<? super Integer> continuation
  );

  /**
   * Observable stream of appointments, apart from the one-shot lookups above.
   */
  @NotNull ObservableValue<Appointment> appointmentsFlow();

  final class AppointmentRepoDefaults {
    // Bit 2 of the mask means forceReload was omitted and takes its default value.
    public static Object getAppointment(AppointmentRepo _this, AppointmentId appointmentId, boolean forceReload, Continuation continuation, int mask, Object superCall) {
      // A non-null superCall is rejected here, before any default is applied.
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAppointment");
      }
      // An omitted forceReload becomes false; an explicit value passes through unchanged.
      if ((mask & 2) != 0) {
        forceReload = false;
      }
      return _this.getAppointment(appointmentId, forceReload, continuation);
    }


  }

}
