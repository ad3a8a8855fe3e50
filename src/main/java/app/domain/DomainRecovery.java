/*
 * Redirects requests from failing hosts to backup hosts, and later back to the first host of each
 * group. init builds one DomainCycle per group of alternative hosts, indexes every host by group
 * and position, and reloads unexpired failovers from a properties file. reportHttpError and
 * reportNetworkError count failures of the host a group currently uses, switch to the next host
 * after three, and tell the listener. resolveUrl rewrites a URL's host to the group's current
 * host. A return to the first host happens in one of two ways: through a delayed check request on
 * the main looper when the group has a check URL, or lazily in resolveUrl once the restore time
 * has passed.
 */
package app.domain;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.operate.ItemTester;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.store2.AccountHistory;
import app.store2.FileUtils;

import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class DomainRecovery {

    /**
     * Persists, per failed-over host, the epoch-millisecond time at which its group should return
     * to the first host. It stays null until init runs, and while it is null the report and
     * resolve calls do nothing.
     */
    RecoveryRecord recordStore;
    /**
     * One cycle per host group, in the order of init's domainList; DomainIndex.domainIndex points
     * into this array.
     */
    DomainCycle[] domains;
    /**
     * Fair lock shared by the record's removals and loads; because it is reentrant,
     * loadValidEntries can call removeKey while already holding it.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Restore checks are posted here, so they start on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps a host string to its DomainIndex; if the same host appears in two groups, the later
     * group wins because put overwrites.
     */
    private final ConcurrentHashMap indexByHost = new ConcurrentHashMap();

    private DomainChangeListener listener;

    /**
     * For input starting with "http", which also covers "https", returns the URL's host. Input
     * with no scheme that contains a dot is returned as is, as a bare host name. Any other input,
     * or a URL that fails to parse, gives null.
     */
    static String extractHost(String url) {
        try {
            if (url.startsWith("http") || url.startsWith("https")) {
                return new URL(url).getHost();
            } else if (url.contains(".")) {
                return url;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Must run before any report or resolve call. The record store is created before the cycles
     * because a cycle constructor may write to it. A group without a matching checkApiList entry
     * gets a null check URL and is restored only lazily by resolveUrl. changeListener is called
     * without a null check whenever a switch happens.
     */
    public final void init(String[][] domainList, String[] checkApiList, String storeDir,
                           DomainChangeListener changeListener) {
        listener = changeListener;

        File file = new File(storeDir, "recovery_record.properties");
        FileUtils.ensureFile(file);
        recordStore = new RecoveryRecord(file.getAbsolutePath());
        // Only entries whose restore time is still in the future survive; expired ones are deleted
        // from the file during this load.
        ConcurrentHashMap<String, Long> unfinishedTasks = recordStore.loadValidEntries();

        domains = new DomainCycle[domainList.length];
        for (int i = 0; i < domainList.length; i++) {
            String[] domains = domainList[i];
            String checkApi = checkApiList.length > i ? checkApiList[i] : null;
            this.domains[i] = new DomainCycle(domains, checkApi, unfinishedTasks);

            for (int j = 0; j < domains.length; j++) {
                // Index each domain by its cycle and position
                indexByHost.put(domains[j], new DomainIndex(i, j));
            }
        }

        Logger.debugFormat("[DomainRecovery] domain registered: %s\n", indexByHost);
    }

    /**
     * HTTP status codes of 400 and above count as a failure.
     */
    public final void reportHttpError(int code, String url) {
        reportBroken(url, code, new HttpErrorPredicate());
    }

    /**
     * Only codes below -12 count as a failure.
     */
    public final void reportNetworkError(int code, String url) {
        reportBroken(url, code, new NegativeCodePredicate());
    }

    /**
     * Ignores the report when the object is not initialized, the device is offline, the URL has no
     * host, the predicate rejects the code, the host is unknown, or the host is not the one its
     * group currently uses. The last check stops late failures of an abandoned host from causing a
     * second switch. Example: the current host fails three times, failCount reaches BK_THRESHOLD,
     * and the group moves to its next host; the listener then receives the reported host and the
     * new one.
     */
    private void reportBroken(String url, int code, ItemTester<Integer> statusCodePredicate) {
        if (domains == null || recordStore == null) {
            Logger.debugFormat("[DomainRecovery] Domain Recovery not ready\n");
            return;
        }

        if ("NO NETWORK".equals(NetworkUtils.getNetworkType())) {
            Logger.debugFormat("[DomainRecovery] No available net work\n");
            return;
        }

        String host = extractHost(url);
        if (host == null) {
            return;
        }

        if (statusCodePredicate.test(code)) {
            DomainIndex index = (DomainIndex) indexByHost.get(host);
            if (index != null) {
                DomainCycle pool = domains[index.domainIndex];
                if (pool.usingIndex != index.urlIndex) {
                    Logger.debugFormat("[DomainRecovery] domain '%s' not using now, so ignore reporting\n", url);
                    return;
                }

                DomainState entry = pool.entryAt(index.urlIndex);
                // The count is reset only by switchDomain, so failures add up across calls with no
                // time window.
                entry.failCount++;
                System.out.printf("Domain broken: %s, %d\n", entry.domain, entry.failCount);

                Logger.debugFormat("[DomainRecovery] report url: %s(%s), %d\n", url, host, code);
                if (entry.failCount >= DomainState.BK_THRESHOLD) {
                    // Switch domain if present domain broken.
                    entry = pool.switchDomain();
                    listener.onDomainChanged(host, entry.domain);
                }
            }
        }
    }

    public final String resolveUrl(String url) {
        if (domains == null || recordStore == null) {
            Logger.debugFormat("[DomainRecovery] Domain Recovery not ready\n");
            return url;
        }

        String host = extractHost(url);
        if (host == null) {
            Logger.debugFormat("[DomainRecovery] unable to get host in url '%s'\n", url);
            return url;
        }

        DomainIndex index = (DomainIndex) indexByHost.get(host);
        if (index != null) {
            DomainCycle pool = domains[index.domainIndex];
            // Read before shouldRestore, which may reset the group to its first host, so the
            // record entry removed is the backup host that was in use.
            DomainState current = pool.currentEntry();
            if (pool.shouldRestore()) {
                // Try to restore the domain to first, if breakdown time out.
                recordStore.removeKey(current.domain);
                Logger.debugFormat("[DomainRecovery] restore domain directly: %s(%s)\n", current.domain, url);
            }

            // Read again because shouldRestore may have changed the current entry.
            String regenerateHost = pool.currentEntry().domain;
            // Follow current domain in pool if they are different.
            if (!regenerateHost.equals(host)) {
                String resolved = url.replace(host, regenerateHost);
                Logger.debugFormat("[DomainRecovery] lookup url '%s', and get '%s'\n", url, resolved);
                return resolved;
            }
        }

        return url;
    }

    public interface DomainChangeListener {
        void onDomainChanged(String oldDomain, String newDomain);
    }

    /**
     * Wraps a Properties file that maps host names to restore times stored as decimal strings.
     * When the file cannot be read at construction, props stays null and every method does
     * nothing.
     */
    final class RecoveryRecord {

        private final String filePath;
        Properties props;

        public RecoveryRecord(String path) {
            filePath = path;

            File file = new File(path);
            boolean availableProp = file.exists() && file.canRead();
            if (availableProp) {
                props = AccountHistory.loadProperties(file);
            }
        }

        /**
         * Adds or overwrites the host's time, then rewrites the whole file.
         */
        final void saveDomainTime(long restoreAt, String domain) {
            if (props != null) {
                props.put(domain, String.valueOf(restoreAt));
                AccountHistory.storeProperties(new File(filePath), props);
            }
        }

        /**
         * Removes the key and rewrites the file while holding the shared lock.
         */
        public final void removeKey(Object key) {
            if (props == null) {
                return;
            }

            lock.lock();
            try {
                props.remove(key);
                AccountHistory.storeProperties(new File(filePath), props);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns the host-to-time pairs whose time is still ahead of now, deleting expired ones
         * from the file as it goes. Values that are not numbers are skipped but stay in the file.
         */
        public final ConcurrentHashMap<String, Long> loadValidEntries() {
            ConcurrentHashMap<String, Long> result = new ConcurrentHashMap<>();
            if (props == null) {
                return result;
            }

            lock.lock();

            try {
                // Iterate over a copy, outdated keys are removed while looping
                for (Object k : new ArrayList<>(props.keySet())) {
                    String v = (String) props.get(k);
                    if (v == null) {
                        continue;
                    }

                    try {
                        long time = Long.parseLong(v);
                        if (time < System.currentTimeMillis()) {
                            // Remove the outdated domain
                            removeKey(k);
                        } else {
                            result.put((String) k, time);
                        }
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }
                }
            } finally {
                lock.unlock();
            }

            return result;
        }

        /**
         * Moves the record from the host being left to the host being taken over, so the file
         * names the backup now in use.
         */
        final void replaceDomain(String oldDomain, String newDomain, long newRestoreAt) {
            if (props != null) {
                props.remove(oldDomain);
                props.put(newDomain, String.valueOf(newRestoreAt));
                AccountHistory.storeProperties(new File(filePath), props);
            }
        }

    }

    /**
     * Tracks one group of interchangeable hosts. A usingIndex of 0 means the first host and any
     * other value a failover target; restoreAt is Long.MAX_VALUE while no return is pending.
     */
    final class DomainCycle {
        private final DomainState[] entries;
        int usingIndex = 0;
        long restoreAt = Long.MAX_VALUE;
        final String checkApi;
        private Runnable restoreTask;

        /**
         * Resumes a failover saved in the record. A saved entry for any host except the first
         * makes that host current and schedules a restore check for the remaining time; if several
         * hosts match, the last one wins. Records for the first host are ignored.
         */
        public DomainCycle(String[] domains, String checkUrl, ConcurrentHashMap unfinishedTasks) {
            entries = new DomainState[domains.length];
            checkApi = checkUrl;

            for (int i = 0; i < entries.length; i++) {
                entries[i] = new DomainState(domains[i]);

                // Retrieve the saved task from record.
                if (i == 0 || !unfinishedTasks.containsKey(domains[i])) {
                    continue;
                }

                usingIndex = i;

                // If we can't get restore time, try to use the default time of 1 hour
                Long restoreTime = (Long) unfinishedTasks.get(domains[i]);
                if (restoreTime != null) {
                    this.restoreAt = restoreTime.longValue();
                    scheduleRestore(restoreTime - System.currentTimeMillis());
                } else {
                    this.restoreAt = System.currentTimeMillis() + DomainState.SPLIT_TIME;
                    scheduleRestore(DomainState.SPLIT_TIME);
                    recordStore.saveDomainTime(restoreAt, domains[i]);
                }
            }
        }

        /**
         * Returns the group to its first host and drops any pending check; it leaves the record
         * file untouched.
         */
        final void cancelRestore() {
            usingIndex = 0;
            restoreAt = Long.MAX_VALUE;
            if (restoreTask != null) {
                handler.removeCallbacks(restoreTask);
                restoreTask = null;
            }
        }

        /**
         * Advances cyclically: with three hosts, index 2 wraps to 0. After wrapping to the first
         * host, scheduleRestore does nothing, but restoreAt is still set an hour ahead.
         */
        final DomainState switchDomain() {
            DomainState fromDomain = entries[usingIndex];
            fromDomain.failCount = 0;

            // Switch to next domain.
            usingIndex = (usingIndex + 1) % entries.length;

            DomainState toDomain = entries[usingIndex];

            // SPLIT_TIME is one hour, so a failover lasts that long before the first restore
            // attempt.
            restoreAt = System.currentTimeMillis() + DomainState.SPLIT_TIME;
            recordStore.replaceDomain(fromDomain.domain, toDomain.domain, restoreAt);

            // Schedule to restore later
            scheduleRestore(DomainState.SPLIT_TIME);

            Logger.debugFormat("[DomainRecovery] domain changed '%s' -> '%s'\n", fromDomain.domain, toDomain.domain);

            return toDomain;
        }

        final DomainState entryAt(int index) {
            return entries[index];
        }

        final DomainState currentEntry() {
            return entries[usingIndex];
        }

        /**
         * Does nothing for groups without a check URL, which restore through shouldRestore
         * instead, or when the group is already on its first host. Any pending task is removed
         * first, so a new schedule replaces the old one.
         */
        final void scheduleRestore(long delay) {
            if (TextUtils.isEmpty(checkApi) || usingIndex == 0) {
                return;
            }

            Logger.debugFormat("[DomainCycle] restore domain automatically after %d, checkApi: %s, usingY: %d\n", delay, checkApi, usingIndex);

            if (restoreTask != null) {
                handler.removeCallbacks(restoreTask);
            }
            restoreTask = new DomainRestoreTask(this);
            handler.postDelayed(restoreTask, delay);
        }

        /**
         * Acts only for groups without a check URL: once restoreAt has passed, it resets the group
         * to its first host as a side effect and returns true. Groups with a check URL always get
         * false and rely on the scheduled check.
         */
        final boolean shouldRestore() {
            if (this.restoreAt < System.currentTimeMillis() && TextUtils.isEmpty(checkApi)) {
                cancelRestore();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs on the main looper after the delay and sends a GET to the group's check URL; the
         * result decides whether the group returns to its first host.
         */
        final class DomainRestoreTask implements Runnable {
            final DomainCycle cycle;

            DomainRestoreTask(DomainCycle cycle) {
                this.cycle = cycle;
            }

            @Override
            public void run() {
                // Host in use when the check starts, kept for the success log.
                final String domain = cycle.currentEntry().domain;
                Logger.debugFormat("[DomainCycle] check primary domain use %s\n", cycle.checkApi);
                Request request = Request.get();
                request.setUrl(cycle.checkApi);
                request.disableEncoding();
                request.enqueue(new DomainCheckCallback(this, domain));
            }

            /**
             * On success, returns the group to its first host. On failure, pushes restoreAt one
             * hour ahead, saves it for the current host and schedules the next check, so checks
             * repeat hourly until one succeeds.
             */
            final class DomainCheckCallback implements ResultCallback<Response> {
                final DomainRestoreTask task;
                final String domain;

                DomainCheckCallback(DomainRestoreTask task, String domain) {
                    this.task = task;
                    this.domain = domain;
                }

                @Override
                public void onResult(Result<Response> result) {
                    if (result.isSuccess()) {
                        // Restored.
                        task.cycle.cancelRestore();

                        Logger.debugFormat("[DomainCycle] restored '%s'->'%s' after check", domain, cycle.currentEntry().domain);
                    } else {
                        // Extend restore later if the checking is failed
                        String domain = cycle.currentEntry().domain;
                        cycle.restoreAt = System.currentTimeMillis() + DomainState.SPLIT_TIME;
                        recordStore.saveDomainTime(cycle.restoreAt, domain);
                        Logger.debugFormat("[DomainCycle] extend domain %s to %s\n", domain, cycle.restoreAt);
                        cycle.scheduleRestore(DomainState.SPLIT_TIME);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "DomainCycle{" +
                    "domains=" + Arrays.toString(entries) +
                    ", usingIndex=" + usingIndex +
                    ", restoreAt=" + restoreAt +
                    '}';
        }
    }

    /**
     * Per-host failure counter. BK_THRESHOLD is the number of counted failures that triggers a
     * switch, and SPLIT_TIME is 3600 * 1000 ms, one hour.
     */
    static final class DomainState {
        static final int BK_THRESHOLD = 3;
        static final long SPLIT_TIME = 3600 * 1000L;

        final String domain;
        int failCount;

        DomainState(String domain) {
            this.domain = domain;
            this.failCount = 0;
        }

        @Override
        public String toString() {
            return "[" + domain + "\', bkThreshold=" + BK_THRESHOLD + ", bkCount=" + failCount + ']';
        }
    }

    /**
     * Position of a host: domainIndex selects the group in domains, and urlIndex selects the host
     * within that group.
     */
    static final class DomainIndex {
        int domainIndex;
        int urlIndex;

        public DomainIndex(int i, int j) {
            domainIndex = i;
            urlIndex = j;
        }

        @Override
        public String toString() {
            return "Index{" +
                    "i=" + domainIndex +
                    ", j=" + urlIndex +
                    '}';
        }
    }
}
