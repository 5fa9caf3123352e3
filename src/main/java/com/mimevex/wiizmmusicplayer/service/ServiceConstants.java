/*
 * Empty final class with no members.
 */
package com.mimevex.wiizmmusicplayer.service;

public final class ServiceConstants
{
}
