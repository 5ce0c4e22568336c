/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class MyClassGuideEvent {
}
