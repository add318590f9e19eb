#!/usr/bin/env bash
# Makes the CMS stand-in server's key and certificate (target/cms-server.p12) and a trust store
# that holds only that certificate (target/cms-trust.p12), for the JVMs that reach the server.
set -euo pipefail
[ -f target/cms-trust.p12 ] && exit 0
mkdir -p target
rm -f target/cms-server.p12 target/cms-server.cer
keytool -genkeypair -noprompt -alias cms -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=CMS stand-in server" \
    -ext "SAN=dns:www.content-api.example,dns:www.contenthub.example,dns:www.content-host.example,dns:www.backend.example,dns:www.pushbackend.example,dns:localhost" \
    -keystore target/cms-server.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -alias cms -keystore target/cms-server.p12 -storepass changeit -file target/cms-server.cer
keytool -importcert -noprompt -alias cms -file target/cms-server.cer \
    -keystore target/cms-trust.p12 -storetype PKCS12 -storepass changeit
