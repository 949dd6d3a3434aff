/*
 * A single no-argument startUp hook that declares no checked exceptions.
 */
package com.solteto.writer;

interface Startable
{
    void startUp();
}
