package com.brasazo.core.api.vo;

import java.util.List;

/**
 * Pagination metadata plus a list of Message items.
 */
public interface ChannelPage {
    Pagination getPagination();
    List<Message> getChannels();
}
