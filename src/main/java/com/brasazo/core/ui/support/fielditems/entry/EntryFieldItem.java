package com.brasazo.core.ui.support.fielditems.entry;

import unnamed.AdapterItem;
import unnamed.ItemViewHolder;

/**
 * Adapter item that is also an EntryField.
 */
public abstract class EntryFieldItem<I, O> extends
    AdapterItem<ItemViewHolder> implements EntryField<I, O> {
  /**
   * Editable only while focused; clearable (below) only while the field reports an error.
   */
  public boolean isEditable() {
    return isFocused();
  }

  public boolean isClearable() {
    return hasError();
  }
}
