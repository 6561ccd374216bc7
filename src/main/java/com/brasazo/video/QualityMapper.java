package com.brasazo.video;

public interface QualityMapper {

    /**
     * Maps one int quality to another. The accepted range is left to each implementer.
     */
    int mapQuality(int requestedQuality);

}
