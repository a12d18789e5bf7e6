#!/usr/bin/env bash
# Starts a local MariaDB server on 127.0.0.1:3306 for the tests and the example, with database
# daf_test and user daf/daf. Installs Debian's mariadb-server when it is missing, and does nothing
# when a server already answers there. Run it as root.
set -eu

DATA_DIR="${DAF_MARIADB_DIR:-/var/tmp/daf-mariadb}"
SOCKET="$DATA_DIR/mariadb.sock"

answers() {
    command -v mariadb-admin >/dev/null && mariadb-admin --protocol=TCP -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1
}

if answers; then
    echo "MariaDB already answers on 127.0.0.1:3306"
    exit 0
fi

if ! command -v mariadbd >/dev/null; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    apt-get install -y -q mariadb-server
fi

if [ ! -d "$DATA_DIR/mysql" ]; then
    mkdir -p "$DATA_DIR"
    mariadb-install-db --user=root --datadir="$DATA_DIR" --auth-root-authentication-method=socket \
        --skip-test-db > "$DATA_DIR/install.log"
fi

nohup mariadbd --user=root --datadir="$DATA_DIR" --socket="$SOCKET" --pid-file="$DATA_DIR/mariadb.pid" \
    --bind-address=127.0.0.1 --port=3306 --log-error="$DATA_DIR/error.log" > /dev/null 2>&1 &

for _ in $(seq 1 60); do
    answers && break
    sleep 1
done
answers || { echo "MariaDB did not start; see $DATA_DIR/error.log" >&2; exit 1; }

mariadb --socket="$SOCKET" -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS daf_test;
CREATE USER IF NOT EXISTS 'daf'@'localhost' IDENTIFIED BY 'daf';
CREATE USER IF NOT EXISTS 'daf'@'%' IDENTIFIED BY 'daf';
GRANT ALL PRIVILEGES ON daf_test.* TO 'daf'@'localhost';
GRANT ALL PRIVILEGES ON daf_test.* TO 'daf'@'%';
SQL
echo "MariaDB answers on 127.0.0.1:3306 (database daf_test, user daf)"
