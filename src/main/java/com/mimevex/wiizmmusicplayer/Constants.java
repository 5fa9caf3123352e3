/*
 * Empty final class that declares no constants or other members.
 */
package com.mimevex.wiizmmusicplayer;

public final class Constants
{
}
