/*
 * Slides a banner window in by moving its x one eighth of the banner width every 20 ms until it
 * reaches the target x.
 */
package app.nav;

import android.os.Handler;
import android.view.WindowManager;

final class SlideRunnable implements Runnable {
    final BannerNotice owner;
    final int step;
    final int targetX;
    final Handler handler;

    SlideRunnable(BannerNotice owner, int step, int targetX, Handler handler) {
        super();
        this.owner = owner;
        this.step = step;
        this.targetX = targetX;
        this.handler = handler;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams params = this.owner.params;
        int x = this.owner.params.x;
        // Example with a 400 px banner: step/8 is 50, so x goes -400, -350, up to -50, then 0; at
        // 0, or anything at or above -1, it snaps to targetX and stops reposting.
        params.x = x + (this.step / 8);
        params = this.owner.params;
        x = params.x;
        x = x >= -1 ? this.targetX : params.x;
        params.x = x;

        try {
            // A failed update is printed and stepping continues.
            this.owner.windowManager.updateViewLayout(this.owner.view, this.owner.params);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        if(this.owner.params.x < -1) {
            this.handler.postDelayed(((Runnable)this), 20);
            return;
        }

        this.handler.removeCallbacks(((Runnable)this));
    }
}
