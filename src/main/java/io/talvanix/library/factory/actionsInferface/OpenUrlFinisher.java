/*
 * Runnable posted two seconds after OpenUrlAction starts its intent; it only calls that action's
 * finish.
 */
package io.talvanix.library.factory.actionsInferface;

class OpenUrlFinisher implements Runnable
{
  final OpenUrlAction owner;


  OpenUrlFinisher(OpenUrlAction outer)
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
