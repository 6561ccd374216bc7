package com.brasazo.joint.model;

/**
 * An object of the model, known by the numeric id its server record carries.
 */
public interface ModelObject {
    long getModelId();
}
