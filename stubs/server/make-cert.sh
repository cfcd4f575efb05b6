#!/bin/sh
# Makes the back-end stand-in's own TLS certificate (self-signed, valid for the app's host names):
#   OUT/server.p12      key + certificate, read by stubs.backend.BackendServer
#   OUT/truststore.p12  the certificate only: -Djavax.net.ssl.trustStore=OUT/truststore.p12
#                       -Djavax.net.ssl.trustStorePassword=changeit
# Usage: sh stubs/server/make-cert.sh [OUT]   (default target/stub-tls). Does nothing if present.
set -e
OUT=${1:-target/stub-tls}
[ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.p12" ] && exit 0
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.cer"
SAN="dns:localhost,ip:127.0.0.1"
for h in gateway console auth; do
  for e in "" -pre -xgpre -sit; do SAN="$SAN,dns:$h$e.example"; done
done
for h in dfp dfppre dfpsit dfpxgpre dfppoc portal portal-pre policy app api \
         upns upns-pre upns-xgpre upns-sit gather gather-pre gather-xgpre gather-sit \
         cloudytrace cloudytrace-pre cloudytrace-sit; do
  SAN="$SAN,dns:$h.example"
done
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=gateway.example" -ext "SAN=$SAN" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias backend -keystore "$OUT/server.p12" -storepass changeit -file "$OUT/server.cer"
keytool -importcert -alias backend -file "$OUT/server.cer" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit -noprompt
rm -f "$OUT/server.cer"
