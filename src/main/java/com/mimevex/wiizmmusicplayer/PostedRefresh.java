/*
 * Runnable that ContentChangeReceiver posts to the library activity's handler, holding that
 * receiver.
 */
package com.mimevex.wiizmmusicplayer;

class PostedRefresh implements Runnable
{
  final ContentChangeReceiver receiver;
  
  PostedRefresh(final ContentChangeReceiver receiver)
  { this.receiver = receiver; }
  
  @Override
  public void run() { }
}
