/*
 * Implemented by AvailableProgramTransitionsResp, whose transitions list is null unless its
 * builder added a transition.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface ProgramTransitions {
	@SerializedName("my_program_display_name")
	String getDisplayName();
	List<ProgramTransition> getTransitions();
}
