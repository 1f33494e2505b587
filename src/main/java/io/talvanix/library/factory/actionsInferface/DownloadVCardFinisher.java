/*
 * Runnable posted with a two-second delay by DownloadVCardAction; it only calls that action's
 * finish.
 */
package io.talvanix.library.factory.actionsInferface;

class DownloadVCardFinisher implements Runnable
{
  final DownloadVCardAction owner;


  DownloadVCardFinisher(DownloadVCardAction outer)
  {
    this.owner = outer;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run()
  {
    owner.finish();
  }
}
