/*
 * Getters exposing a program's id, name, code, description and CardResp items.
 */
package com.brasazo.core.api.vo;

import java.util.List;

public interface ProgramDetails {
	Long getId();
	String getName();
	String getCode();
	List<CardResp> getItems();
	String getDescription();
}
