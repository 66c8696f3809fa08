/*
 * Wraps an AppInfo message under construction and gives one method per field operation: set,
 * clear, add, remove or read. Every mutating method first calls ensureMutable and only then
 * forwards to the matching method on the wrapped instance, cast to AppInfo. The read methods
 * getEntriesList, getEntriesCount and getName skip that call. Nested values given as builders
 * (metadata, entries, item) are turned into messages with build at the moment of the call.
 */
package analytics;

import android.os.Build;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoBuilder extends GeneratedBuilder {
    /**
     * Accepts any GeneratedMessage, but every method casts instance to AppInfo, so wrapping
     * another message type ends in a ClassCastException on the first call.
     */
    public AppInfoBuilder(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }

    public final void setTimestamp(long j) {
        // Called ahead of the forwarded write here and in every other mutator, so its step always
        // happens before the instance is touched.
        ensureMutable();
        ((AppInfo) this.instance).setTimestamp(j);
    }

    public final void setEventCode(int i) {
        ensureMutable();
        ((AppInfo) this.instance).setEventCode(i);
    }

    public final void clearEvents() {
        ensureMutable();
        ((AppInfo) this.instance).clearEvents();
    }

    public final void setSequence(int i) {
        ensureMutable();
        ((AppInfo) this.instance).setSequence(i);
    }

    public final void setPayload(ParamsValue paramsValue) {
        ensureMutable();
        ((AppInfo) this.instance).setPayload(paramsValue);
    }

    public final void setConfig(ConfigValue configValue) {
        ensureMutable();
        ((AppInfo) this.instance).setConfig(configValue);
    }

    public final void setRetryCount(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setRetryCount(j);
    }

    public final void clearExtras() {
        ensureMutable();
        ((AppInfo) this.instance).clearExtras();
    }

    /**
     * Calls build on the given builder at this point and passes the result, cast to Metadata, to
     * the instance.
     */
    public final void setMetadata(MetadataBuilder metadataBuilder) {
        ensureMutable();
        ((AppInfo) this.instance).setMetadata((Metadata) metadataBuilder.build());
    }

    public final void setOrigin(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setOrigin(str);
    }

    public final void clearOrigin() {
        ensureMutable();
        ((AppInfo) this.instance).clearOrigin();
    }

    public final void setAppVersion(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setAppVersion(str);
    }

    public final void clearAppVersion() {
        ensureMutable();
        ((AppInfo) this.instance).clearAppVersion();
    }

    /**
     * Hands the whole list to AppInfo in one call; the raw ArrayList carries no element type, so
     * nothing here checks what it holds.
     */
    public final void addAllEntries(ArrayList arrayList) {
        ensureMutable();
        ((AppInfo) this.instance).addAllEntries(arrayList);
    }

    public final void setInstanceId(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setInstanceId(str);
    }

    public final void setStatus(int i) {
        ensureMutable();
        ((AppInfo) this.instance).setStatus(i);
    }

    public final void clearStatus() {
        ensureMutable();
        ((AppInfo) this.instance).clearStatus();
    }

    public final void addAllItems(ArrayList arrayList) {
        ensureMutable();
        ((AppInfo) this.instance).addAllItems(arrayList);
    }

    public final void setDurationMs(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setDurationMs(j);
    }

    public final void setStartMs(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setStartMs(j);
    }

    public final void setUserId(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setUserId(str);
    }

    public final void setAppId(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setAppId(str);
    }

    public final void setCreatedMs(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setCreatedMs(j);
    }

    public final void setEnabled(boolean z) {
        ensureMutable();
        ((AppInfo) this.instance).setEnabled(z);
    }

    /**
     * Returns a view from DesugarCollections.unmodifiableList, so callers cannot add or remove
     * entries through it and must use addEntry, setEntry or removeEntry, which go through
     * ensureMutable.
     */
    public final List getEntriesList() {
        return DesugarCollections.unmodifiableList(((AppInfo) this.instance).getEntriesList());
    }

    /**
     * Reads the count straight from the instance without ensureMutable, like the other getters.
     */
    public final int getEntriesCount() {
        return ((AppInfo) this.instance).getEntriesCount();
    }

    /**
     * Builds the entry from the builder and forwards it with index i; the index is passed on
     * unchecked here, so range handling rests with AppInfo.
     */
    public final void setEntry(int i, EntryBuilder entryBuilder) {
        ensureMutable();
        ((AppInfo) this.instance).setEntry(i, (Entry) entryBuilder.build());
    }

    /**
     * Builds the entry from the builder before forwarding, as setEntry does.
     */
    public final void addEntry(EntryBuilder entryBuilder) {
        ensureMutable();
        ((AppInfo) this.instance).addEntry((Entry) entryBuilder.build());
    }

    public final void removeEntry(int i) {
        ensureMutable();
        ((AppInfo) this.instance).removeEntry(i);
    }

    /**
     * Takes a single ItemBuilder and builds it, while addAllItems and clearItems act on items as a
     * collection.
     */
    public final void setItem(ItemBuilder itemBuilder) {
        ensureMutable();
        ((AppInfo) this.instance).setItem((Item) itemBuilder.build());
    }

    public final void clearItems() {
        ensureMutable();
        ((AppInfo) this.instance).clearItems();
    }

    public final void setSessionMs(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setSessionMs(j);
    }

    public final void clearSession() {
        ensureMutable();
        ((AppInfo) this.instance).clearSession();
    }

    public final void setLatencyMs(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setLatencyMs(j);
    }

    public final void clearLatency() {
        ensureMutable();
        ((AppInfo) this.instance).clearLatency();
    }

    public final void clearDeviceModel() {
        ensureMutable();
        ((AppInfo) this.instance).clearDeviceModel();
    }

    public final void setDeviceModel() {
        String model = Build.MODEL;
        ensureMutable();
        ((AppInfo) this.instance).setDeviceModel();
    }

    public final void setLocale(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setLocale(str);
    }

    public final void setPlatform(int i) {
        ensureMutable();
        ((AppInfo) this.instance).setPlatform(i);
    }

    public final void setRegion(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setRegion(str);
    }

    /**
     * Read only: no ensureMutable call.
     */
    public final String getName() {
        return ((AppInfo) this.instance).getName();
    }

    public final void setToken(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setToken(str);
    }

    public final void setDeviceId(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setDeviceId(str);
    }

    public final void setOffsetMs(long j) {
        ensureMutable();
        ((AppInfo) this.instance).setOffsetMs(j);
    }

    /**
     * Takes no argument and pairs with setOffsetMs, as clearSession and clearLatency pair with
     * their setters.
     */
    public final void clearOffset() {
        ensureMutable();
        ((AppInfo) this.instance).clearOffset();
    }

    public final void setTag(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setTag(str);
    }

    public final void setOptedIn(boolean z) {
        ensureMutable();
        ((AppInfo) this.instance).setOptedIn(z);
    }

    /**
     * Forwards the string as given, so handling of null or empty values rests with AppInfo.
     */
    public final void setSource(String str) {
        ensureMutable();
        ((AppInfo) this.instance).setSource(str);
    }
}
