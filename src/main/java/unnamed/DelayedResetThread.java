package unnamed;

class DelayedResetThread extends Thread
{
    final MapGuiLayer map;

    DelayedResetThread(MapGuiLayer map)
    {
        this.map = map;
    }

    @Override
    public void run()
    {
        // keeps waiting as long as new requests arrive during the pause
        while (this.map.finished)
        {
            // Resetting the flag before sleeping means only a new set during the pause causes
            // another round.
            this.map.finished = false;

            try
            {
                Thread.sleep(1500L);
            }
            catch (Exception e)
            {
                ;
            }
        }

        if (!this.map.loading)
        {
            this.map.infoPane.showInfo((String)null, 1);
        }

        this.map.thread = null;
    }
}
