/*
 * Runs CNAME, A and NS lookups for a host through dnsjava and joins their text into one report
 * string. The report ends with the addresses of the default resolver's servers. resolve calls
 * lookupRecords once per type in that order and passes the caller's list through, so A records
 * found along the way are appended to it. Any failure turns the report into the exception text
 * instead.
 */
package app.netcheck.probe;

import com.alibaba.android.arouter.utils.MapUtils;

import java.net.InetAddress;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public final class DnsResolver {

    /**
     * Shared instance that callers create lazily; nothing in this class sets it.
     */
    public static DnsResolver instance;

    public String resolve(String host, List<InetAddress> addresses) {
        try {
            StringBuilder dns = new StringBuilder();

            dns.append(lookupRecords(host, Type.CNAME, addresses))
               .append("\n");
            dns.append(lookupRecords(host, Type.A, addresses))
               .append("\n");
            dns.append(lookupRecords(host, Type.NS, addresses))
               .append("\n");

            StringBuilder ipListStringBuilder = new StringBuilder();
            // Assumes the default resolver is an ExtendedResolver made of SimpleResolver members.
            // If it is not, the casts throw and the catch below returns the exception text.
            Resolver[] resolvers = ((ExtendedResolver) Lookup.getDefaultResolver()).getResolvers();
            ipListStringBuilder.append("DNS IP:");
            for (Resolver resolver : resolvers) {
                ipListStringBuilder.append('\n');
                ipListStringBuilder.append(((SimpleResolver) resolver).getAddress().toString());
            }
            dns.append(ipListStringBuilder.toString());

            return dns.toString();
        } catch (Throwable e) {
            return MapUtils.newStringBuilder("NetDNSUtils Exception:\n")
                    .append(MapUtils.stackTraceOf(e))
                    .toString();
        }
    }

    public final String lookupRecords(String host, int type, List<InetAddress> addresses)
            throws TextParseException {

        StringBuilder recordBuilder = new StringBuilder();

        Lookup lookup = new Lookup(host, type);
        lookup.run();

        // A failed lookup gives one line such as "host A  error: ..." in place of records, so the
        // report still has an entry for each type.
        if (lookup.getResult() != Lookup.SUCCESSFUL) {
            recordBuilder.append(host).append(" ").append(Type.string(type))
                    .append("  error: ").append(lookup.getErrorString()).append("\n");
        } else {
            for (Record record : lookup.getAnswers()) {
                recordBuilder.append(record.toString()).append("\n");
                if (record instanceof ARecord) {
                    addresses.add(((ARecord) record).getAddress());
                }
            }
        }

        lookup.setCache(null);
        // trim drops the final newline; a lookup with no answers yields an empty string.
        return recordBuilder.toString().trim();
    }
}
