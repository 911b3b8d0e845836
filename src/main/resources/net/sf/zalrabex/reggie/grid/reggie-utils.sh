# Functions for the job scripts.

# Lists an existing result file in files.out
addFile() {
  test -f "$1"
  echo "$1" >> files.out
}
