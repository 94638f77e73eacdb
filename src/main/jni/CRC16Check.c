/* placeholder, written with the Bluetooth protocol */
