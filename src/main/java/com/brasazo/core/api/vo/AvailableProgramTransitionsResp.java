package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public final class AvailableProgramTransitionsResp implements ProgramTransitions {

	private final String displayName;
	/**
	 * This may be null when no transition was ever added. An empty list means addAllTransitions
	 * received an empty iterable.
	 */
	private final ImmutableList<ProgramTransition> transitions;

	public static AvailableProgramTransitionsRespBuilder newBuilder() {
		return new AvailableProgramTransitionsRespBuilder();
	}

	private boolean equalTo(AvailableProgramTransitionsResp another) {
		// Objects.equal compares the nullable fields, so an absent list equals only another absent
		// list and never an empty one.
		return Objects.equal(displayName, another.displayName) && Objects.equal(transitions, another.transitions);
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public ImmutableList<ProgramTransition> getTransitions() {
		return transitions;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		return another instanceof AvailableProgramTransitionsResp
				&& equalTo((AvailableProgramTransitionsResp) another);
	}

	@Override
	public int hashCode() {
		int h = 5381;
		h += (h << 5) + Objects.hashCode(displayName);
		// Through Objects.hashCode's array wrapping, a null list contributes 31 while an empty one
		// contributes 32.
		h += (h << 5) + Objects.hashCode(transitions);
		return h;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper("AvailableProgramTransitionsResp")
				.omitNullValues()
				.add("displayName", displayName)
				.add("transitions", transitions)
				.toString();
	}

	private AvailableProgramTransitionsResp(String displayName, ImmutableList<ProgramTransition> transitions) {
		this.displayName = displayName;
		this.transitions = transitions;
	}

	/**
	 * Creates {@code Builder} instances for {@code AvailableProgramTransitionsResp}.
	 */
	public static final class AvailableProgramTransitionsRespBuilder {

		private String displayName;
		// stays null until a transition is added, so the built list may be null
		private ImmutableList.Builder<ProgramTransition> transitions = null;

		/**
		 * Adds {@code transitions} elements to the nullable transitions for {@code this}.
		 * @param transitions elements to add to {@code transitions}
		 * @return this {@code Builder} object
		 */
		public final AvailableProgramTransitionsRespBuilder addAllTransitions(
				Iterable<? extends ProgramTransition> transitions) {
			// Only the iterable itself is checked here. A null element still fails inside
			// ImmutableList.Builder.addAll.
			Preconditions.checkNotNull(transitions, "transitions element");
			if (this.transitions == null) {
				this.transitions = ImmutableList.builder();
			}
			this.transitions.addAll(transitions);
			return this;
		}

		/**
		 * Adds an element to the nullable transitions for {@code this}.
		 * @param transition element to add to {@code transitions}
		 * @return this {@code Builder} object
		 */
		public final AvailableProgramTransitionsRespBuilder addTransition(ProgramTransition transition) {
			// The list is created lazily on the first add, which is what separates "never set"
			// from "empty".
			if (transitions == null) {
				transitions = ImmutableList.builder();
			}
			transitions.add(transition);
			return this;
		}

		/**
		 * Builds a new {@code AvailableProgramTransitionsResp} object.
		 * @return new {@code AvailableProgramTransitionsResp} object
		 */
		public AvailableProgramTransitionsResp build() {
			// When nothing was added, this passes null transitions rather than an empty list.
			return new AvailableProgramTransitionsResp(displayName,
					transitions == null ? null : transitions.build());
		}

		/**
		 * Sets the displayName value for {@code this}.
		 * @param displayName the displayName value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AvailableProgramTransitionsRespBuilder setDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		private AvailableProgramTransitionsRespBuilder() {
		}
	}
}
