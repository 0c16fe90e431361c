/*
 * Runs when the auto-lock delay ends. It sets the global lock flag and then clears the service's
 * timer so another countdown can be scheduled.
 */
package net.alnetro.powerstripplus.service;

class ScreenLockRunnable implements Runnable {

    final CoreService service;

    ScreenLockRunnable(CoreService service) {
        this.service = service;
    }

    @Override
    public void run() {
        CoreService.setScreenLocked(true);
        service.cancelLock();
    }

}
