package com.brasazo.joint.model.transitions

/**
 * One offered transition: the destination [action] sent back when chosen, and its label.
 */
data class MyProgramsTransitionOption(val action: String, val text: String)
