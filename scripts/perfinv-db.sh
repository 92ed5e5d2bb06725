#!/usr/bin/env bash
# Prepares the perf inventory database: installs PostgreSQL from Debian's packages where it is
# missing, starts it, creates the role and database of src/main/resources/perfinv.properties where
# they are missing, and applies src/main/resources/perfinv/schema.sql, then any SQL files given.
# Runs as root.
set -euo pipefail
cd "$(dirname "$0")/.."
settings=src/main/resources/perfinv.properties
setting() { sed -n "s/^$1=//p" "$settings"; }
url=$(setting perfinv.url)
user=$(setting perfinv.user)
password=$(setting perfinv.password)
database=${url##*/}
port=$(echo "$url" | sed -n 's#.*://[^:/]*:\([0-9]*\)/.*#\1#p')

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster --port "${port:-5432}" "$version" main
pg_ctlcluster "$version" main status >/dev/null 2>&1 || pg_ctlcluster "$version" main start

runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -p "${port:-5432}" \
    -v user="$user" -v password="$password" -v database="$database" <<'SQL'
SELECT NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user') AS create_role \gset
\if :create_role
CREATE ROLE :"user" LOGIN PASSWORD :'password';
\endif
SELECT NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'database') AS create_database \gset
\if :create_database
CREATE DATABASE :"database" OWNER :"user";
\endif
SQL
PGPASSWORD="$password" PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -p "${port:-5432}" -U "$user" -d "$database" \
    -f src/main/resources/perfinv/schema.sql "${@/#/-f}"
