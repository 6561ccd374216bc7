package com.brasazo.core.data.repos.booking;

import com.brasazo.core.data.model.AppointmentRequest;
import com.brasazo.joint.model.ProductInfo;
import com.brasazo.joint.model.appointment.Appointment;
import com.brasazo.joint.model.ids.PractitionerId;
import com.brasazo.joint.model.ids.ProductId;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.BookingSlot;

/**
 * Methods that take a Continuation are Kotlin suspend functions seen from Java. The returned
 * Object is either the result or the coroutine suspension marker, so callers must not cast it
 * directly.
 */
public interface BookingRepo {
  Object getCachedProductInfo(
      PractitionerId practitionerId,
      Continuation<? super ProductInfo> arg
  );

  Object refresh(Continuation<? super Unit> arg);

  /**
   * The slot is located by product and a start time given as a double, not a date type.
   */
  Object getAppointmentSlot(
      ProductId appointmentTypeId,
      double startAt,
      Continuation<? super BookingSlot> arg
  );

  Object getAvailableSlots(
      ProductId productId,
      int limit,
      Continuation<? super List<BookingSlot>> arg
  );

  Object getDefaultProductId(
      PractitionerId practitionerId,
      Continuation<? super ProductId> arg
  );

  Object getProductByVertical(
      PractitionerId practitionerId,
      String vertical,
      Continuation<? super ProductInfo> arg
  );

  Object bookAppointment(
      AppointmentRequest request,
      Continuation<? super Appointment> arg
  );

  /**
   * Plain synchronous calls that can be made outside a coroutine.
   */
  void setPageSize(int pageSize);

  Object requestAvailabilityNotification(
      PractitionerId practitionerId,
      String slotId,
      Continuation<? super String> arg
  );

  void prefetchPractitioners(List<PractitionerId> practitionerIds);

  /**
   * Resolves to a BookingSlot rather than a Boolean, so the caller receives a slot back instead of
   * a yes or no.
   */
  Object verifyBookingSlotAvailable(
      BookingSlot slotToVerify,
      Continuation<? super BookingSlot> arg
  );
}
