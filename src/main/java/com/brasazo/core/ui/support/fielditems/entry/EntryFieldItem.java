package com.brasazo.core.ui.support.fielditems.entry;

import unnamed.AdapterItem;
import unnamed.ItemViewHolder;

/**
 * Adapter item that is also an EntryField.
 */
public abstract class EntryFieldItem<I, O> extends
    AdapterItem<ItemViewHolder> implements EntryField<I, O> {
  /**
   * Editable only while dirty; clearable (below) only while the field is fresh.
   */
  public boolean isEditable() {
    return isDirty();
  }

  public boolean isClearable() {
    return isFresh();
  }
}
