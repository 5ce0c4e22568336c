/*
 * Carries an agree flag, false by default, and a required isFirst flag.
 */
package com.ralteria.slkbapp.events

class AgreePdfEvent(
    var agree: Boolean = false,
    var isFirst: Boolean
)
