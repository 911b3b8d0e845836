#!/bin/bash
# Beta values of one IDAT pair, in ${IdatFolder}; lists the files in files.out, the statistics in stats.out.
set -e
source ./reggie-utils.sh
Idat="${BeadChipId}_${BeadChipPosition}"
mkdir -p "${IdatFolder}"
./stderrwrap.sh Rscript beta_values.R "${ScanFolder}/${Idat}" "${IdatFolder}" > stats.out
cp "${ScanFolder}/${Idat}"_{Grn,Red}.idat "${IdatFolder}"
: > files.out
for f in beta_normalized.txt raw.txt "${Idat}"_{Grn,Red}.idat; do
  addFile "${IdatFolder}/${f}"
done
